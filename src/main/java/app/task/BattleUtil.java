package app.task;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStoreException;

import data.items.store.model.ItemBag;
import main.SaveStore;

/**
 * The task list: the missions the story has started, the current one at index 0. A mission comes
 * from /mission.dat (DataOutputStream): an int count, then per mission an int id, a byte type
 * (0 kill, 1 collect, 2 story), UTF name, UTF description, int target stage (-1 none), int
 * target entrance, a byte objective count and per objective an int target (monster kind or goods
 * id) and an int goal. A kill or collect mission whose goals are all met and that has a target
 * stage turns into type 3: the next kill or pickup takes the hero there and removes it.
 */
public class BattleUtil {

    static final String STORE = "jmdtask";

    private static byte[] status;
    private static int[] ids;
    private static int count;

    private static byte[] types;
    private static String[] names;
    private static String[] descriptions;
    private static int[] stages;
    private static int[] entrances;
    private static int[][] targets;
    private static int[][] goals;
    private static int[][] progress;
    private static int maxGoals;

    /** missions: how many mission ids; slots: how many tasks the list holds; goals: objectives a task may have. */
    public static void init(int missions, int slots, int goals) {
        status = new byte[missions];
        ids = new int[slots];
        count = 0;
        types = new byte[missions];
        names = new String[missions];
        descriptions = new String[missions];
        stages = new int[missions];
        entrances = new int[missions];
        targets = new int[missions][];
        BattleUtil.goals = new int[missions][];
        progress = new int[missions][];
        maxGoals = goals;
    }

    /** Empties the list and forgets every mission and status. */
    public static void clear() {
        init(status.length, ids.length, maxGoals);
    }

    public static int count() {
        return count;
    }

    /** The mission id of task i (0 = the current task), -1 past the end of the list. */
    public static int getId(int i) {
        return i < count ? ids[i] : -1;
    }

    /** Puts mission id in place of task i. */
    public static void setId(int i, byte id) {
        ids[i] = id;
    }

    /** The type of mission id, -1 for an id outside the table. */
    public static int typeOf(int id) {
        return id >= 0 && id < types.length ? types[id] : -1;
    }

    public static int getType(int i) {
        return typeOf(getId(i));
    }

    public static String getName(int i) {
        return names[ids[i]];
    }

    public static String getDescription(int i) {
        return descriptions[ids[i]];
    }

    public static int getProgress(int i, int j) {
        return progress[ids[i]][j];
    }

    public static int getGoal(int i, int j) {
        return goals[ids[i]][j];
    }

    public static int getTargetStage(int i) {
        return stages[ids[i]];
    }

    public static int getTargetEntrance(int i) {
        return entrances[ids[i]];
    }

    public static void remove(int i) {
        count--;
        System.arraycopy(ids, i + 1, ids, i, count - i);
    }

    /** A monster of kind died: every kill task counting that kind moves on by one. */
    public static void onKill(int kind) {
        for (int i = 0; i < count; i++) {
            int id = ids[i];
            if (types[id] == 0) {
                for (int j = 0; j < goals[id].length; j++) {
                    if (targets[id][j] == kind && progress[id][j] < goals[id][j]) {
                        progress[id][j]++;
                    }
                }
                checkDone(id);
            }
        }
    }

    /** Collect tasks take their progress from what the bag holds, up to the goal. */
    public static void onItems(ItemBag bag) {
        for (int i = 0; i < count; i++) {
            int id = ids[i];
            if (types[id] == 1) {
                for (int j = 0; j < goals[id].length; j++) {
                    progress[id][j] = Math.min(bag.getCount(targets[id][j]), goals[id][j]);
                }
                checkDone(id);
            }
        }
    }

    /** The goods item has been handed in: every collect task for it leaves the list. */
    public static void removeCollectTasks(int item) {
        for (int i = count - 1; i >= 0; i--) {
            int id = ids[i];
            if (types[id] == 1) {
                for (int j = 0; j < goals[id].length; j++) {
                    if (targets[id][j] == item) {
                        remove(i);
                        break;
                    }
                }
            }
        }
    }

    private static void checkDone(int id) {
        for (int j = 0; j < goals[id].length; j++) {
            if (progress[id][j] < goals[id][j]) {
                return;
            }
        }
        if (stages[id] >= 0) {
            types[id] = 3;
        }
    }

    public static void setStatus(int id, byte value) {
        status[id] = value;
    }

    /** Reads mission id from the file; nothing changes when the file does not hold it. */
    public static void load(String path, int id) {
        InputStream in = BattleUtil.class.getResourceAsStream(path);
        if (in == null) {
            return;
        }
        DataInputStream data = new DataInputStream(in);
        try {
            int n = data.readInt();
            for (int m = 0; m < n; m++) {
                int missionId = data.readInt();
                byte type = data.readByte();
                String name = data.readUTF();
                String description = data.readUTF();
                int stage = data.readInt();
                int entrance = data.readInt();
                int k = data.readByte();
                int[] target = new int[k];
                int[] goal = new int[k];
                for (int j = 0; j < k; j++) {
                    target[j] = data.readInt();
                    goal[j] = data.readInt();
                }
                if (missionId == id) {
                    types[id] = type;
                    names[id] = name;
                    descriptions[id] = description;
                    stages[id] = stage;
                    entrances[id] = entrance;
                    targets[id] = target;
                    goals[id] = goal;
                    progress[id] = new int[k];
                    return;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                data.close();
            } catch (IOException e) {
            }
        }
    }

    /** Makes a loaded mission the current task (index 0), taking it from further down if listed. */
    public static void select(int id) {
        if (names[id] == null) {
            return;
        }
        int i = 0;
        while (i < count && ids[i] != id) {
            i++;
        }
        if (i == count) {
            if (count < ids.length) {
                count++;
            }
            i = count - 1;
        }
        System.arraycopy(ids, 0, ids, 1, i);
        ids[0] = id;
    }

    /** What story command 4 does: mark the mission started, read it, make it current. */
    public static void start(int id) {
        setStatus(id, (byte) 1);
        load("/mission.dat", id);
        select(id);
    }

    /** Writes statuses and the list with each task's type and progress to record slot + 1 of "jmdtask". */
    public static void save(int slot) throws RecordStoreException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.write(status);
            out.writeByte(count);
            for (int i = 0; i < count; i++) {
                int id = ids[i];
                out.writeByte(id);
                out.writeByte(types[id]);
                for (int j = 0; j < progress[id].length; j++) {
                    out.writeInt(progress[id][j]);
                }
            }
        } catch (IOException e) {
            throw new RecordStoreException(e.getMessage());
        }
        SaveStore.writeRecord(STORE, bytes.toByteArray(), slot + 1, slot + 1);
    }

    /** Reads what save wrote; mission texts and goals come again from /mission.dat. */
    public static void load(int slot) throws RecordStoreException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(SaveStore.readRecord(STORE, slot + 1)));
        try {
            in.readFully(status);
            int n = in.readByte();
            count = 0;
            for (int i = 0; i < n; i++) {
                int id = in.readByte();
                load("/mission.dat", id);
                types[id] = in.readByte();
                for (int j = 0; j < progress[id].length; j++) {
                    progress[id][j] = in.readInt();
                }
                ids[count++] = id;
            }
        } catch (IOException e) {
            throw new RecordStoreException("no tasks in slot " + slot);
        }
    }
}
