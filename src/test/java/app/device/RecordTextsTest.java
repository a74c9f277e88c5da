package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.amap.api.maps.model.LatLng;
import com.cyrenix.yfs.data.db.entity.MeasureRecordEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTextsTest {

    @Test
    public void aRecordComesBackFromItsJson() {
        MeasureRecordEntity record = new MeasureRecordEntity();
        record.type = 4;
        record.area = 7.5f;
        record.name = "东地";
        record.startTime = new Date(1_700_000_000_000L);
        record.endTime = new Date(1_700_000_090_000L);
        List<LatLng> points = Arrays.asList(new LatLng(30.0, 114.0), new LatLng(30.001, 114.002));
        record.addAllLL(points);

        MeasureRecordEntity back = RecordSerializer.gson.fromJson(RecordSerializer.serialize(record), MeasureRecordEntity.class);

        assertEquals(record.type, back.type);
        assertEquals(record.area, back.area);
        assertEquals(record.name, back.name);
        assertEquals(record.startTime, back.startTime);
        assertEquals(record.endTime, back.endTime);
        assertEquals(points, back.getAllLatLng());
        assertNull(RecordSerializer.serialize(null));
    }

    @Test
    public void durationAndValuesReadAsTheScreensShowThem() {
        MeasureRecordEntity record = new MeasureRecordEntity();
        record.startTime = new Date(1_700_000_000_000L);
        record.endTime = new Date(1_700_000_090_999L);

        assertEquals(Integer.valueOf(90), AppConstants.calculateDuration(record));
        assertEquals("7.50 亩", MeasureFormatter.format("%1.2f", 7.4962f, " 亩"));
        assertEquals("12 个", MeasureFormatter.format("%s", 12, " 个"));
        assertEquals("123.46", MeasureFormatter.format(Float.valueOf(123.456f), "%1.2f"));
    }
}
