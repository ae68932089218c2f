/*
 * Lists the states a report can be in, each with a description and two flags: whether the report
 * is complete and whether it is an operation. Constants override only what differs from the false
 * defaults below, and getDescription is abstract, so a new constant without its own body for it
 * will not compile. Each description is the constant's name in lower case.
 */
package com.fr.performance.status;

/**
 * 报表状态
 */
public enum ReportStatus {

    /**
     * EXECUTING is the only constant that is an operation yet not complete.
     */
    EXECUTING {
        @Override
        public boolean isCompleteReport() {
            return false;
        }

        @Override
        public boolean isOperate() {
            return true;
        }

        @Override
        public String getDescription() {
            return "executing";
        }

    }, INIT {
        // INIT restates the false default for isCompleteReport and inherits false for isOperate,
        // so both its flags are false.
        @Override
        public boolean isCompleteReport() {
            return false;
        }

        @Override
        public String getDescription() {
            return "init";
        }
    }, COMPLETE {
        // COMPLETE is the only constant that is complete but not an operation.
        @Override
        public boolean isCompleteReport() {
            return true;
        }

        @Override
        public boolean isOperate() {
            return false;
        }

        @Override
        public String getDescription() {
            return "complete";
        }
    }, EXPORT_EXCEL_2007 {
        // This constant, the other export and SUBMIT constants all return true for both flags.
        @Override
        public boolean isCompleteReport() {
            return true;
        }

        @Override
        public boolean isOperate() {
            return true;
        }


        @Override
        public String getDescription() {
            return "export_excel_2007";
        }
    }, EXPORT_EXCEL_2003 {
        @Override
        public boolean isCompleteReport() {
            return true;
        }

        @Override
        public boolean isOperate() {
            return true;
        }

        @Override
        public String getDescription() {
            return "export_excel_2003";
        }
    }, EXPORT_PDF {
        @Override
        public boolean isCompleteReport() {
            return true;
        }

        @Override
        public boolean isOperate() {
            return true;
        }

        @Override
        public String getDescription() {
            return "export_pdf";
        }
    }, SUBMIT {
        @Override
        public boolean isCompleteReport() {
            return true;
        }

        @Override
        public boolean isOperate() {
            return true;
        }

        @Override
        public String getDescription() {
            return "submit";
        }
    }, UNKNOWN {
        @Override
        public String getDescription() {
            return "unknown";
        }
    };

    /**
     * Default false, kept by UNKNOWN and restated by EXECUTING and INIT; every other constant
     * overrides it to true.
     */
    public boolean isCompleteReport() {
        return false;
    }

    /**
     * Default false, kept by INIT and UNKNOWN and restated by COMPLETE; EXECUTING, the three
     * export constants and SUBMIT override it to true.
     */
    public boolean isOperate() {
        return false;
    }


    /**
     * 描述
     *
     * @return 描述
     */
    public abstract String getDescription();

}
