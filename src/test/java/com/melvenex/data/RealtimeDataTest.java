/*
 * Exercises the Realtime Database side of the data layer: counter increments, paged chat messages,
 * listener teardown and username lookup. Each check reads data back through the view models or
 * lookup calls the app uses. Writes go through RealtimeDatabaseWriter, and reads arrive as
 * LiveData values or listener callbacks, so every check follows an idle() call that lets pending
 * work finish. Each test writes under its own ids and chat keys, and the class never resets the
 * back end.
 */
package com.melvenex.data;

import static com.melvenex.Backend.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory;
import androidx.lifecycle.ViewModelStore;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.melvenex.data.counter.RealtimeDatabaseWriter;
import com.melvenex.data.counter.RtdWriter;
import com.melvenex.data.model.counters.PrivateUserCounters;
import com.melvenex.data.model.question.Message;
import com.melvenex.repository.MessageViewModel;
import com.melvenex.repository.UserDataViewModel;
import com.melvenex.viewmodel.LoadState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RealtimeDataTest {
  private final Application app = RuntimeEnvironment.getApplication();

  @Test
  public void incrementedCounterReachesTheUsersPrivateCounters() {
    RealtimeDatabaseWriter.INSTANCE.incrementCounter("feed", "counted-user", 5);
    RealtimeDatabaseWriter.INSTANCE.incrementCounter("feed", "counted-user", 5);
    // The observer is created after both increments, so the value 10 is the stored sum of 5 and 5,
    // not two changes seen live.
    LiveData<PrivateUserCounters> counters = new UserDataViewModel(app).observeSecondaryCounter("counted-user");
    idle();
    assertEquals(10, counters.getValue().getFeed());

    // A negative delta subtracts, 10 - 3 = 7, and the same LiveData picks up the change without a
    // new observe call.
    RealtimeDatabaseWriter.INSTANCE.incrementCounter("feed", "counted-user", -3);
    idle();
    assertEquals(7, counters.getValue().getFeed());
  }

  @Test
  public void chatPagesBackFiftyMessagesThenTheRestNewestLast() {
    // 55 messages, all with created 0 and an alternating flag; 55 is one full page of 50 plus 5
    // more.
    for (int i = 0; i < 55; i++) {
      RealtimeDatabaseWriter.addMessage("chatted-question",
          new Message("user" + i, "name" + i, null, "message " + i, 0, i % 2 == 0), false);
    }
    MessageViewModel viewModel = new MessageViewModel(app);
    LiveData<Map<String, Message>> messages = viewModel.loadMessages("chatted-question", false);
    idle();
    List<Message> page = new ArrayList<>(messages.getValue().values());
    assertEquals(50, page.size());
    // The first page holds the newest 50, messages 5 through 54, in write order; the last one's
    // created value reads back negative even though 0 was passed in.
    assertEquals("message 5", page.get(0).getContent());
    assertEquals("message 54", page.get(49).getContent());
    assertTrue(page.get(49).getCreated() < 0);

    viewModel.loadNextPage();
    idle();
    page = new ArrayList<>(messages.getValue().values());
    // The next page adds the remaining 5, messages 0 to 4, ahead of the rest, giving 55 in order,
    // and the status becomes FINISHED.
    assertEquals(55, page.size());
    assertEquals("message 0", page.get(0).getContent());
    assertEquals("message 54", page.get(54).getContent());
    assertEquals(LoadState.FINISHED, viewModel.getStatus().getValue());
  }

  @Test
  public void aPromotedChatClosedOrLeftForAnotherGetsNoMoreMessages() {
    ViewModelStore store = new ViewModelStore();
    LiveData<Map<String, Message>> messages = new ViewModelProvider(store, AndroidViewModelFactory.getInstance(app))
        .get(MessageViewModel.class).loadMessages("promoted-chat", true);
    idle();
    // Clearing the store calls onCleared on the view model it holds, and the message written
    // afterwards must not reach the map that model returned.
    store.clear();
    RealtimeDatabaseWriter.addMessage("promoted-chat", new Message("u", "n", null, "after close", 0, true), true);
    idle();
    assertTrue(messages.getValue().isEmpty());

    new MessageViewModel(app).loadMessages("promoted-chat", true);
    idle();
    // A different view model opens another chat; a message posted to the promoted chat after that
    // must not appear in this chat's map.
    messages = new MessageViewModel(app).loadMessages("plain-chat", false);
    idle();
    RealtimeDatabaseWriter.addMessage("promoted-chat", new Message("u", "n", null, "after leaving", 0, true), true);
    idle();
    assertTrue(messages.getValue().isEmpty());
  }

  @Test
  public void usernameLookupFindsTheRecordCreatedForTheAccount() {
    RealtimeDatabaseWriter.createAuthUser("looked-up-uid", "poyofan", "fan@mail.example");
    idle();
    DataSnapshot[] found = new DataSnapshot[2];
    RtdWriter.findAuthUser("poyofan", "username", listener(found, 0));
    RtdWriter.findAuthUser("nobody", "username", listener(found, 1));
    idle();

    DataSnapshot record = found[0].child("looked-up-uid");
    assertEquals("fan@mail.example", record.child("email").getValue());
    // The record keyed by the uid carries the email and a non-empty instanceId, and exactly one
    // record matches the username; an unknown username yields a snapshot whose value is null.
    assertFalse(((String) record.child("instanceId").getValue()).isEmpty());
    assertEquals(1, found[0].getChildrenCount());
    assertNull(found[1].getValue());
  }

  /**
   * Stores each delivered snapshot in its own array slot, so both lookups can be checked after a
   * single idle(); a cancelled query throws, failing the test instead of leaving the slot null.
   */
  private static ValueEventListener listener(DataSnapshot[] results, int index) {
    return new ValueEventListener() {
      @Override
      public void onDataChange(DataSnapshot snapshot) {
        results[index] = snapshot;
      }

      @Override
      public void onCancelled(DatabaseError error) {
        throw error.toException();
      }
    };
  }
}
