/*
 * Checks the default performance hooks: PerformanceManager.getRecorder returns both the thread
 * recorder of EmptyPerformanceReorderManager and the EmptyPerformanceRecorder singleton, each
 * ReportStatus constant carries a fixed description and two flags, and the empty memory estimator
 * reports zero.
 */
package com.fr.performance;

import com.fr.performance.memory.EmptyMemoryEstimation;
import com.fr.performance.recorder.EmptyPerformanceRecorder;
import com.fr.performance.recorder.EmptyPerformanceReorderManager;
import com.fr.performance.status.ReportStatus;
import org.junit.Test;

import java.awt.image.BufferedImage;

import static org.junit.Assert.*;

public class PerformanceManagerTest {

    @Test
    public void testRecorderReportStatusAndMemoryEstimation() {
        assertSame(EmptyPerformanceReorderManager.getInstance().getThreadPerformanceRecorder(), PerformanceManager.getRecorder());
        assertSame(EmptyPerformanceRecorder.getInstance(), PerformanceManager.getRecorder());
        StringBuilder sb = new StringBuilder();
        for (ReportStatus s : ReportStatus.values()) {
            // Each status adds its description, + or - for isCompleteReport, then + or - for
            // isOperate and a space, in declaration order; for example complete+- is a complete
            // report that is not an operation.
            sb.append(s.getDescription()).append(s.isCompleteReport() ? "+" : "-").append(s.isOperate() ? "+ " : "- ");
        }
        assertEquals("executing-+ init-- complete+- export_excel_2007++ export_excel_2003++ export_pdf++ submit++ unknown-- ", sb.toString());
        // Gives zero even for a 10x10 RGB image, so the empty estimator does not depend on image
        // size.
        assertEquals(0L, EmptyMemoryEstimation.getInstance().estimateImageMemory(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB)));
    }
}
