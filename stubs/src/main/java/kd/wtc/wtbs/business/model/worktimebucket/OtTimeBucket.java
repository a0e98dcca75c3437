// Stand-in for the attendance base's overtime time bucket (kd.wtc.wtbs).
package kd.wtc.wtbs.business.model.worktimebucket;

import java.time.LocalDateTime;

public class OtTimeBucket {
    private long presonId;
    private int checkingIndex;
    private long billId;
    private long id;
    private LocalDateTime workTime;
    private LocalDateTime startTime;
    private LocalDateTime endTime;

    public long getPresonId() { return presonId; }
    public void setPresonId(long presonId) { this.presonId = presonId; }
    public int getCheckingIndex() { return checkingIndex; }
    public void setCheckingIndex(int checkingIndex) { this.checkingIndex = checkingIndex; }
    public long getBillId() { return billId; }
    public void setBillId(long billId) { this.billId = billId; }
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public LocalDateTime getWorkTime() { return workTime; }
    public void setWorkTime(LocalDateTime workTime) { this.workTime = workTime; }
    public LocalDateTime getStartTime() { return startTime; }
    public void setStartTime(LocalDateTime startTime) { this.startTime = startTime; }
    public LocalDateTime getEndTime() { return endTime; }
    public void setEndTime(LocalDateTime endTime) { this.endTime = endTime; }
}
