import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Singleton table of up to 5 name and score pairs, kept in ascending score order, so a lower score
 * ranks higher and slot 4 holds the worst score.
 */
public final class HighScores
{
  private static HighScores instance;

  private int count = 0;
  public String[] names = new String[5];
  public int[] scores = new int[5];

  public int lastScore = 0;

  public int soundSetting = 0;

  public static synchronized HighScores getInstance(MIDlet paramMIDlet)
    throws IOException, RecordStoreException
  {
    if (instance == null) {
      instance = new HighScores(paramMIDlet);
    }
    return instance;
  }

  private HighScores(MIDlet paramMIDlet)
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
    RecordStore localRecordStore = null;
    byte[] arrayOfByte = null;
    DataInputStream localDataInputStream = null;
    try
    {
      localRecordStore = RecordStore.openRecordStore("battleship", true);
      // A new store gets an empty record 1 so that save, which opens the store without creating
      // it, can overwrite that record.
      if (localRecordStore.getNumRecords() == 0)
      {
        localRecordStore.addRecord(null, 0, 0);
      }
      else if ((arrayOfByte = localRecordStore.getRecord(1)) != null)
      {
        ByteArrayInputStream localByteArrayInputStream = new ByteArrayInputStream(arrayOfByte);
        localDataInputStream = new DataInputStream(localByteArrayInputStream);

        this.soundSetting = localDataInputStream.readInt();
        int i = this.count = localDataInputStream.readInt();

        int j = 0;
        while (i-- > 0)
        {
          this.names[j] = localDataInputStream.readUTF();
          this.scores[j] = Integer.parseInt(localDataInputStream.readUTF());
          j++;
        }

        // Count filled entries, then sort them by ascending score
        j = 0;
        // Counts entries up to the first null slot, capped at 5.
        while ((this.names[j] != null) && (
          ++j != 5));
        for (int k = 0; k < j - 1; k++) {
          for (int m = k + 1; m < j; m++) {
            if (this.scores[m] < this.scores[k])
            {
              int n = this.scores[k];
              this.scores[k] = this.scores[m];
              this.scores[m] = n;
              String str = this.names[k];
              this.names[k] = this.names[m];
              this.names[m] = str;
            }
          }
        }
      }
    }
    finally
    {
      if (localDataInputStream != null) {
        try
        {
          localDataInputStream.close();
        }
        catch (Exception localException2)
        {
        }
      }
      if (localRecordStore != null)
        try
        {
          localRecordStore.closeRecordStore();
        }
        catch (Exception localException1)
        {
        }
    }
  }

  /**
   * Writes only the non-null slots. The count written is the stored field, so it must match the
   * number of filled slots or load will read the wrong number of pairs.
   */
  public final synchronized void save()
    throws IOException, RecordStoreException
  {
    RecordStore localRecordStore = null;
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
    try
    {
      localDataOutputStream.writeInt(this.soundSetting);
      localDataOutputStream.writeInt(this.count);

      for (int i = 0; i < 5; i++) {
        if (this.names[i] != null)
        {
          String str1 = this.names[i];
          String str2 = Integer.toString(this.scores[i]);
          localDataOutputStream.writeUTF(str1);
          localDataOutputStream.writeUTF(str2);
        }
      }
      byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();
      localRecordStore = RecordStore.openRecordStore("battleship", false);

      localRecordStore.setRecord(1, arrayOfByte, 0, arrayOfByte.length);
    }
    finally
    {
      try
      {
        localDataOutputStream.close();
      }
      catch (Exception localException1)
      {
      }
      if (localRecordStore != null)
        try
        {
          localRecordStore.closeRecordStore();
        }
        catch (Exception localException2)
        {
        }
    }
  }

  /**
   * Re-sorts the filled slots before inserting, so slot 4 is the worst score when the table is
   * full.
   */
  public final synchronized void addScore(String paramString, int paramInt)
  {
    int i = 0;
    while ((this.names[i] != null) && (
      ++i != 5));
    for (int j = 0; j < i - 1; j++) {
      for (int k = j + 1; k < i; k++) {
        if (this.scores[k] < this.scores[j])
        {
          int n = this.scores[j];
          this.scores[j] = this.scores[k];
          this.scores[k] = n;
          String str = this.names[j];
          this.names[j] = this.names[k];
          this.names[k] = str;
        }
      }
    }
    this.count = i;
    int m = 0;

    // When the table is full, a lower score replaces slot 4. It is not moved to its sorted place
    // until the next addScore or load.
    if ((this.count == 5) && (paramInt < this.scores[4]))
    {
      this.names[4] = paramString;
      this.scores[4] = paramInt;
    }
    else if (this.count < 5)
    {
      // Skip adding an identical name and score pair
      for (int n = 0; n < 5; n++)
      {
        if ((this.names[n] != null) && (this.names[n].equals(paramString)) && (this.scores[n] == paramInt))
        {
          m = 1;
          break;
        }
      }
      if (m == 0)
      {
        this.names[this.count] = paramString;
        this.scores[this.count] = paramInt;
        this.count += 1;
      }
    }
  }

  /**
   * Returns false only when all 5 slots are filled and the score is not lower than the worst one.
   * While any slot is empty, every score qualifies.
   */
  public final boolean qualifies(int paramInt)
  {
    int i = 0;
    while ((this.names[i] != null) && (
      ++i != 5));
    if ((i == 5) && (paramInt >= this.scores[(i - 1)])) {
      return false;
    }
    return true;
  }
}
