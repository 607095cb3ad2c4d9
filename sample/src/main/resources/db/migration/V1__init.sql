CREATE TABLE orders
(
    id          BIGINT NOT NULL,
    total       NUMERIC(19, 2),
    customer_id BIGINT,
    CONSTRAINT pk_orders PRIMARY KEY (id)
);
