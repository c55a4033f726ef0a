/*
 * Keeps up to five name and score pairs plus a sound setting in one shared object, stored in
 * record 1 of the "battleship" record store. getInstance must run before save, because load
 * creates the store and its empty record 1, and save's openRecordStore with false and setRecord(1,
 * …) rely on both. Entries are kept in rising score order, and a lower score ranks higher:
 * qualifies and addScore compare a new score against slot 4.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class HighScores
{
  private static HighScores instance;

  /**
   * Entry count as read from the record or recomputed by addScore; save writes it ahead of the
   * pairs.
   */
  private int count = 0;
  /**
   * Filled slots come first; the counting scans stop at the first null slot.
   */
  public String[] names = new String[5];
  public int[] scores = new int[5];

  public int lastScore = 0;

  public int soundSetting = 0;

  /**
   * The first call builds the object and loads the store, and synchronized stops two threads from
   * both loading. Later calls return the same object whatever MIDlet is passed.
   */
  public static synchronized HighScores getInstance(MIDlet midlet)
    throws IOException, RecordStoreException
  {
    if (instance == null) {
      instance = new HighScores(midlet);
    }
    return instance;
  }

  private HighScores(MIDlet midlet)
    throws IOException, RecordStoreException
  {
    load();
  }

  /**
   * Record 1 holds an int soundSetting (0 sound on, 1 off), an int count, then count pairs of UTF
   * strings: the name and the score written as decimal text.
   */
  private synchronized void load()
    throws IOException, RecordStoreException
  {
    RecordStore store = null;
    byte[] record = null;
    DataInputStream in = null;
    try
    {
      store = RecordStore.openRecordStore("battleship", true);
      // A new store gets an empty record, which becomes record 1 so save can overwrite it.
      // getRecord returns null for that empty record, so later loads also keep the defaults until
      // save has written data.
      if (store.getNumRecords() == 0)
      {
        store.addRecord(null, 0, 0);
      }
      else if ((record = store.getRecord(1)) != null)
      {
        in = new DataInputStream(new ByteArrayInputStream(record));

        this.soundSetting = in.readInt();
        // The stored count drives the loop, and each pair is read in the order save writes it,
        // with the score parsed back from decimal text.
        int remaining = this.count = in.readInt();

        int slot = 0;
        while (remaining-- > 0)
        {
          this.names[slot] = in.readUTF();
          this.scores[slot] = Integer.parseInt(in.readUTF());
          slot++;
        }

        // Count filled entries, then sort them by ascending score
        slot = 0;
        // Stops at the first null slot or at 5, e.g. three stored names give slot 3.
        while ((this.names[slot] != null) && (
          ++slot != 5));
        // Exchange sort over the filled slots that swaps names along with scores, so pairs stay
        // together.
        for (int j = 0; j < slot - 1; j++) {
          for (int k = j + 1; k < slot; k++) {
            if (this.scores[k] < this.scores[j])
            {
              int tmpScore = this.scores[j];
              this.scores[j] = this.scores[k];
              this.scores[k] = tmpScore;
              String tmpName = this.names[j];
              this.names[j] = this.names[k];
              this.names[k] = tmpName;
            }
          }
        }
      }
    }
    finally
    {
      if (in != null) {
        try
        {
          in.close();
        }
        catch (Exception ignored)
        {
        }
      }
      if (store != null)
        try
        {
          store.closeRecordStore();
        }
        catch (Exception ignored)
        {
        }
    }
  }

  /**
   * Writes the layout load reads and overwrites record 1; it throws if the store or record 1 does
   * not exist yet.
   */
  public final synchronized void save()
    throws IOException, RecordStoreException
  {
    RecordStore store = null;
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try
    {
      out.writeInt(this.soundSetting);
      out.writeInt(this.count);

      for (int i = 0; i < 5; i++) {
        if (this.names[i] != null)
        {
          out.writeUTF(this.names[i]);
          out.writeUTF(Integer.toString(this.scores[i]));
        }
      }
      byte[] record = bytes.toByteArray();
      store = RecordStore.openRecordStore("battleship", false);

      store.setRecord(1, record, 0, record.length);
    }
    finally
    {
      try
      {
        out.close();
      }
      catch (Exception ignored)
      {
      }
      if (store != null)
        try
        {
          store.closeRecordStore();
        }
        catch (Exception ignored)
        {
        }
    }
  }

  /**
   * Sorts the filled slots and resets count to their number. It then replaces slot 4 when all five
   * are full and the score is lower, or otherwise appends the pair unless the same name and score
   * are already there.
   */
  public final synchronized void addScore(String name, int score)
  {
    int filled = 0;
    while ((this.names[filled] != null) && (
      ++filled != 5));
    for (int j = 0; j < filled - 1; j++) {
      for (int k = j + 1; k < filled; k++) {
        if (this.scores[k] < this.scores[j])
        {
          int tmpScore = this.scores[j];
          this.scores[j] = this.scores[k];
          this.scores[k] = tmpScore;
          String tmpName = this.names[j];
          this.names[j] = this.names[k];
          this.names[k] = tmpName;
        }
      }
    }
    this.count = filled;
    int duplicate = 0;

    // Slot 4 holds the highest score after the sort, and the list is not re-sorted until the next
    // call or load. E.g. scores 10,20,30,40,50 and a new 35 give 10,20,30,40,35.
    if ((this.count == 5) && (score < this.scores[4]))
    {
      this.names[4] = name;
      this.scores[4] = score;
    }
    else if (this.count < 5)
    {
      // Skip adding an identical name and score pair
      for (int slot = 0; slot < 5; slot++)
      {
        if ((this.names[slot] != null) && (this.names[slot].equals(name)) && (this.scores[slot] == score))
        {
          duplicate = 1;
          break;
        }
      }
      if (duplicate == 0)
      {
        this.names[this.count] = name;
        this.scores[this.count] = score;
        this.count += 1;
      }
    }
  }

  /**
   * With all five filled, only a score strictly below slot 4 qualifies; e.g. with slot 4 at 50, 49
   * qualifies and 50 does not. Fewer entries always qualify.
   */
  public final boolean qualifies(int score)
  {
    int filled = 0;
    while ((this.names[filled] != null) && (
      ++filled != 5));
    if ((filled == 5) && (score >= this.scores[(filled - 1)])) {
      return false;
    }
    return true;
  }
}
