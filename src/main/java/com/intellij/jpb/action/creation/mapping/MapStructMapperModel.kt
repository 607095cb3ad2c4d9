/*
 * Holds the class, package, DTO and entity names and the options from which a MapStruct mapper is
 * generated; the class and package names default to those of the given MapperInfo.
 */
package com.intellij.jpb.action.creation.mapping

import com.intellij.jpa.jpb.model.model.WrapType

class MapStructMapperModel(
        var mapperInfo: MapperInfo,
        val className: String = mapperInfo.className,
        val packageName: String = mapperInfo.packageName,
        val dtoClassFqn: String,
        val entityClassFqn: String,
        val dtoClassName: String,
        val entityClassName: String,
        val wrapType: WrapType? = null,
        val defaultMethods: Array<MapStructDefaultMethod> = MapStructDefaultMethod.values()
) {

    var mapStructComponentModel: MapStructComponentModel = MapStructComponentModel.DEFAULT
    var uses: List<String>? = null

    /**
     * Yields the fully qualified mapper name: package com.a and class M give com.a.M.
     */
    override fun toString(): String {
        return "$packageName.$className"
    }

}
