package com.fr.write;

import com.fr.data.DBFeedback;
import com.fr.data.SubmitJob;
import com.fr.script.Calculator;
import com.fr.stable.xml.XMLPrintWriter;
import com.fr.stable.xml.XMLableReader;

import java.sql.Connection;

/**
 * This subclass for dbManipulation is Submit job.
 *
 */
public class DMLConfigJob implements SubmitJob {
    // DB commit config.
    private DBManipulation dbMani;
    /**
     * Null until doJob runs, and doJob can leave it null when there is no DML config to execute.
     */
    private DBFeedback DBfeedback;

    /**
     * The constructor of DMLConfigJob
     */
    public DMLConfigJob() {
    }

    /**
     * return the DBManipulation
     */
    public DBManipulation getDBManipulation() {
        return dbMani;
    }

    /**
     * set the DBManipulation
     */
    public void setDBManipulation(DBManipulation dbMani) {
        this.dbMani = dbMani;
    }

    /**
     * Returns the feedback of this job after doJob().
     * @return It can be null.
     */
    public DBFeedback getFeedback() {
        return DBfeedback;
    }

    /**
     * Needs a DBManipulation to be set. With a reused connection nothing is committed or closed
     * here; otherwise a connection is opened, committed and closed within this call.
     */
    public void doJob(Calculator calculator) throws Exception {
        // reuse the calculator's connection when one is already open for this database
        Connection conn = calculator.getConnection(getDBManipulation().getDBName(calculator));
        if (conn != null) {
            DBfeedback = DBCommitWrapper.commit2dbAndFeedback(calculator, getDBManipulation(), conn);
        } else {
            DBfeedback = DBCommitWrapper.commit2dbAndFeedback(calculator, getDBManipulation());
        }
    }

    public void doFinish(Calculator calculator) throws Exception {
    }

    /**
     * Each call replaces the current DBManipulation with a freshly read one.
     */
    public void readXML(XMLableReader reader) {
    	DBManipulation dbm = new DBManipulation();
    	reader.readXMLObject(dbm);
        setDBManipulation(dbm);
    }

    /**
     * Writes nothing when no DBManipulation is set, so reading that output back yields an empty
     * one.
     */
    public void writeXML(XMLPrintWriter writer) {
    	if (getDBManipulation() == null) {
            return;
        }
    	getDBManipulation().writeXML(writer);
    }

    /**
     * Clone.
     * @return The cloned object.
     */
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the same DBManipulation and feedback objects with this
        // job.
        return super.clone();
    }
}
