/*
 * Shows the current competition task and lets the user accept it, reject it or pick an answer,
 * then shows the resulting status. Content loads through refreshContent, whose callback passes the
 * item to updateActivity. Clicks in onClick ask the task content to change the status and start a
 * TaskSynchronizer run. The status-change callback shows a confirmation dialog and then calls
 * updateActivity again. updateActivity sets taskItem and adapterChoice, and onClick later reads
 * both.
 */
package com.weltenex.modules.competition.legacy;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.weltenex.R;
import com.weltenex.actionbar.ActionbarMenuItem;
import com.weltenex.activities.base.MFActivity;
import com.weltenex.content.HelpContent;
import com.weltenex.content.competition.legacy.TaskContent;
import com.weltenex.content.competition.legacy.TaskContent.GetCurrentTaskItemCallback;
import com.weltenex.content.competition.legacy.TaskContent.TaskItem;
import com.weltenex.content.competition.legacy.TaskContent.TaskItemChoice;
import com.weltenex.content.competition.legacy.TaskContent.TaskStatus;
import com.weltenex.content.sync.AsyncSyncTask;
import com.weltenex.content.sync.userdata.TaskSynchronizer;
import com.weltenex.ui.MFButton;
import com.weltenex.ui.MFTextView;
import com.weltenex.ui.dialogs.MFDialog;

import java.util.ArrayList;

public class TaskActivity extends MFActivity implements View.OnClickListener, TaskContent.ChangeTaskStatusCallback {

	/**
	 * Kept so that the anonymous help Runnable in getMenuItems can pass the activity as its
	 * context.
	 */
	MFActivity context = this;

	private TaskItem taskItem;

	private View buttonContainer;

	private MFTextView txtTitle;
	private MFTextView txtIntro;
	private MFTextView txtQuestion;
	private MFTextView txtLabelChoice;
	private MFTextView txtChoice;
	private MFButton btnAccept;
	private MFButton btnReject;
	private MFButton btnGem;

	private Spinner spinnerChoice;
	private ArrayAdapter<TaskItemChoice> adapterChoice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_legacy_competition_task);
		actionBarSetTitle(R.string.competition_task);

		initializeViews();
		refreshContent();

		app.content.setActivityVisited(this.getClass());

		// Passing null clears taskItem and hides every status-dependent control, while the text
		// views keep whatever they already hold.
		updateActivity(null);
	}

	private void initializeViews() {
		txtTitle = (MFTextView) findViewById(R.id.txtTitle);
		txtIntro = (MFTextView) findViewById(R.id.txtIntro);
		txtQuestion = (MFTextView) findViewById(R.id.txtQuestion);
		txtLabelChoice = (MFTextView) findViewById(R.id.txtLabelChoice);
		txtChoice = (MFTextView) findViewById(R.id.txtChoice);
		btnAccept = (MFButton) findViewById(R.id.btnAccept);
		btnReject = (MFButton) findViewById(R.id.btnReject);
		btnGem = (MFButton) findViewById(R.id.btnGem);
		buttonContainer = findViewById(R.id.buttonContainer);
		spinnerChoice = (Spinner) findViewById(R.id.spinnerChoice);

		btnAccept.setOnClickListener(this);
		btnReject.setOnClickListener(this);
		btnGem.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// Only the three buttons registered in initializeViews reach this method, so matching on
		// their ids covers every click.
		if (id == btnAccept.getId()) {
			app.content.competition.task.changeTaskStatus(this, taskItem, TaskStatus.Accepted.statusCode, this);
		}
		else if (id == btnReject.getId()) {
			app.content.competition.task.changeTaskStatus(this, taskItem, TaskStatus.Rejected.statusCode, this);
		}
		else if (id == btnGem.getId()) {
			// Choice ids double as status codes: the selected choice's id is sent as the new
			// status, and updateActivity later matches status.statusCode against choice ids to
			// show the saved answer. adapterChoice is set here because btnGem is only made visible
			// and enabled in the Accepted branch, which also builds the adapter.
			int newStatusCode = adapterChoice.getItem(spinnerChoice.getSelectedItemPosition()).id;
			app.content.competition.task.changeTaskStatus(this, taskItem, newStatusCode, this);
		}

		// A sync run starts after each button click, and its listener ignores both success and any
		// error message.
		app.startSyncTask(new AsyncSyncTask.SyncDoneListener() {

			@Override
			public void syncDoneOrErrorMessage(String optionalErrorMessage) {
			}
		}, new TaskSynchronizer(app));

	}

	@Override
	public void taskStatusChanged(TaskItem newItem) {
		app.logDebug("TaskStatusChanged: %s", newItem.status.toString());

		// Statuses not listed, such as AwaitingResponse or NoTask, show no dialog but still
		// refresh the view below.
		switch (newItem.status) {

		case Accepted:
			MFDialog.showOKDialog(this, R.string.competition_task_you_have_accepted);
			break;

		case Rejected:
			MFDialog.showOKDialog(this, R.string.competition_task_you_have_rejected);
			break;
		case NotCompleted:
		case PartiallyCompleted:
		case Completed:
			MFDialog.showOKDialog(this, R.string.competition_task_answer_saved);
			break;
		default:
			break;
		}

		updateActivity(newItem);
	}

	private void refreshContent() {
		app.content.competition.task.getCurrentTaskItem(this, new GetCurrentTaskItemCallback() {

			@Override
			public void getCurrentTaskItemCompleted(TaskItem newItem) {
				updateActivity(newItem);
			}
		});

	}

	private void updateActivity(TaskItem newItem) {
		taskItem = newItem;

		// Every optional control is hidden or disabled first, so each status branch below only has
		// to reveal its own controls. A null item or NoTask leaves them all hidden.
		buttonContainer.setVisibility(View.GONE);
		spinnerChoice.setVisibility(View.GONE);
		spinnerChoice.setEnabled(false);
		btnGem.setVisibility(View.GONE);
		btnGem.setEnabled(false);
		txtLabelChoice.setVisibility(View.GONE);
		txtChoice.setVisibility(View.GONE);

		if (taskItem != null) {
			actionBarSetSubtitle(taskItem.title);
			txtTitle.setText(taskItem.title);
			txtIntro.setText(taskItem.intro);
			txtQuestion.setText(taskItem.question);

			if (taskItem.status != TaskStatus.NoTask) {
				switch (taskItem.status) {
				case AwaitingResponse:
					buttonContainer.setVisibility(View.VISIBLE);
					break;
				case Accepted:
					btnGem.setVisibility(View.VISIBLE);
					btnGem.setEnabled(true);
					// The adapter is rebuilt from the current choices each time the Accepted state
					// is shown, replacing any earlier one.
					TaskItemChoice[] choices = taskItem.choices.toArray(new TaskItemChoice[0]);
					adapterChoice = new ArrayAdapter<TaskItemChoice>(this, R.layout.spinneritem_simple, R.id.txt, choices);
					adapterChoice.setDropDownViewResource(R.layout.spinneritem_simple_dropdown);
					spinnerChoice.setAdapter(adapterChoice);
					spinnerChoice.setVisibility(View.VISIBLE);
					spinnerChoice.setEnabled(true);
					break;
				case Rejected:
					txtLabelChoice.setVisibility(View.VISIBLE);
					txtChoice.setVisibility(View.VISIBLE);
					txtChoice.setText(R.string.competition_task_rejected);
					break;
				case NotCompleted:
				case PartiallyCompleted:
				case Completed:
					txtLabelChoice.setVisibility(View.VISIBLE);
					txtChoice.setVisibility(View.VISIBLE);
					// If no choice id equals the status code, txtChoice keeps its previous text.
					// If several match, the last match wins.
					for (TaskItemChoice choice : taskItem.choices) {
						if (choice.id == taskItem.status.statusCode) {
							txtChoice.setText(choice.text);
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public ArrayList<ActionbarMenuItem> getMenuItems() {
		ArrayList<ActionbarMenuItem> menuItems = new ArrayList<ActionbarMenuItem>();
		menuItems.add(new ActionbarMenuItem(R.string.help, R.drawable.ic_action_help_dark, new Runnable() {

			@Override
			public void run() {
				app.content.help.ShowHelpText(context, HelpContent.HelpTextType.ChallengeViewController);
			}
		}));
		return menuItems;
	}

	@Override
	public String getNameForStatistics() {
		return "Konkurrence: Ugens opgave";
	}


}
