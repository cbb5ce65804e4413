/*
 * Response payload that adds one ValueBean to BaseReturnData, holding four double readings named
 * FD, FG, RD and RG plus an int temp. The value stays null until set, so callers must check it
 * before reading the readings.
 */
package com.jalrario.data;

public class TirePressureExamGetReturnData extends BaseReturnData {

   private ValueBean value;

    /**
     * Static, so it can be created without an enclosing TirePressureExamGetReturnData instance.
     * The doubles default to 0.0 and temp to 0, so an unset reading cannot be told apart from a
     * reading of zero.
     */
    public static class ValueBean {
        private double FD;
        private double FG;
        private double RD;
        private double RG;
        /**
         * Held as an int, so it only stores whole numbers, unlike the four double readings.
         */
        private int temp;

        public double getFD() {
            return FD;
        }

        public double getFG() {
            return FG;
        }

        public double getRD() {
            return RD;
        }

        public double getRG() {
            return RG;
        }

        public int getTemp() {
            return temp;
        }

        public void setFD(double FD) {
            this.FD = FD;
        }

        public void setFG(double FG) {
            this.FG = FG;
        }

        public void setRD(double RD) {
            this.RD = RD;
        }

        public void setRG(double RG) {
            this.RG = RG;
        }

        public void setTemp(int temp) {
            this.temp = temp;
        }
    }

    public ValueBean getValue() {
		return value;
	}

	public void setValue(ValueBean value) {
		this.value = value;
	}
    
}
