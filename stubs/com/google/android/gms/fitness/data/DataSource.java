// Stand-in for com.google.android.gms.fitness.data.DataSource (play-services-fitness, not served by
// any registry): where a data set comes from; here only its data type matters.
package com.google.android.gms.fitness.data;

public final class DataSource {

    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final DataType dataType;

    private DataSource(DataType dataType) {
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public static final class Builder {
        private DataType dataType;
        private int type = -1;

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        /** Data type and type are required, as in Google Fit. */
        public DataSource build() {
            if (dataType == null || type < 0) {
                throw new IllegalStateException("A data source needs a data type and a type");
            }
            return new DataSource(dataType);
        }
    }
}
