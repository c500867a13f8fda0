/*
 * Runs the stage table through its full cycle on a Robolectric database. An unknown id reads as
 * null, rows come back in the order they were added, an update reports one changed row, and delete
 * and clear shrink the count.
 */
package com.music.bomberman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoomHandlerTest {

    @Test
    public void stageRowsAreAddedReadUpdatedAndDeleted() {
        BoomHandler db = new BoomHandler(RuntimeEnvironment.getApplication());
        // Id 1 is looked up before any row exists, so a missing row is expected to give null
        // rather than throw.
        assertNull(db.getStageTbl(1));
        db.addStageTbl(new StageTbl(3));
        db.addStageTbl(new StageTbl(4));
        List<StageTbl> rows = db.getAllStageTbl();
        assertEquals(2, rows.size());
        StageTbl first = rows.get(0);
        assertEquals(3, db.getStageTbl(first.get_id()).getStage());

        first.setStage(9);
        // updateStageTbl returns the number of rows it changed; here that is 1, the row matched by
        // first's id.
        assertEquals(1, db.updateStageTbl(first));
        assertEquals(9, db.getStageTbl(first.get_id()).getStage());

        db.deleteStageTbl(first);
        assertEquals(1, db.getStageCount());
        assertEquals(4, db.getAllStageTbl().get(0).getStage());
        db.clearStageTbl();
        assertEquals(0, db.getStageCount());
    }
}
