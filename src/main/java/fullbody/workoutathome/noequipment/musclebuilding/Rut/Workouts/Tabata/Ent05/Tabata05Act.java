/*
 * Runs the screen for one Tabata routine. onCreate fills the header and eight exercise rows from
 * resources and stores the routine's data in static fields, which the click listeners and
 * DialogInfo read back. The play button starts a countdown from timeRemaining, which begins at ten
 * seconds. Pausing, opening another screen or leaving the app sets flags that stop the countdown
 * on its next tick, and timeRemaining keeps the last tick so a later start resumes from there.
 * When the countdown ends, the screen whistles, speaks the first exercise name, opens
 * ActivityFrags and closes its task.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.DialogMenu;
import fullbody.workoutathome.noequipment.musclebuilding.Gifs;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.UserSettingsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Videos;

public class Tabata05Act extends AppCompatActivity {

    SharedPreferences sp;
    /**
     * Default preferences for the app, read for the "voz" (spoken prompts) and "pito" (whistle)
     * switches, both of which default to true when unset.
     */
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView, textView2;
    private TTSManager ttsManager = null;
    /**
     * Setting this does not stop the timer at once: the next onTick sees it and cancels, so the
     * countdown can overrun by up to one 100 ms tick.
     */
    private boolean isPaused=false;
    /**
     * Stops the countdown the same way isPaused does. It is set when the user leaves for a detail
     * screen or goes back.
     */
    private boolean isCanceled = false;
    private CountDownTimer countDownTimer;
    /**
     * Set by onStop only when a countdown was actually running, so onStart can restart it. A
     * countdown the user paused stays paused.
     */
    private boolean resumeOnStart = false;
    /**
     * Milliseconds left in the countdown; 10000 gives a ten second lead-in. Each tick overwrites
     * it, so a paused timer restarts from the last reported value rather than from ten seconds.
     */
    private long timeRemaining=10000;

    /**
     * Resource ids, not text. They are set in onCreate and reused by DialogInfo.
     */
    public static int imagenFondo, textTitulo, textDesc, textCoach;
    /**
     * One slot per row; the suffixes 01 to 07 and 15 match the view ids text01 to text07 and
     * text15 in the layout.
     */
    public static String ejercicio01, ejercicio02, ejercicio03, ejercicio04, ejercicio05, ejercicio06, ejercicio07, ejercicio15;
    public static String desc01, desc02, desc03, desc04, desc05, desc06, desc07, desc15;
    public static String timeSerie, timePause, gif01, gif02, gif03, gif04, gif05, gif06, gif07, gif15;
    public static String video01, video02, video03, video04, video05, video06, video07, video15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation is locked to portrait, so rotation never recreates the activity and
        // resets the countdown state mid-run.
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_clase_tabata);

        imagenFondo = R.drawable.tabata_05;
        textTitulo = R.string.tabata_05;
        textDesc = R.string.Desc_tabata;
        textCoach = R.string.coach_tabata;

        ImageView sourceBitmap = findViewById(R.id.image);
        sourceBitmap.setImageResource(imagenFondo);

        TextView titulo = findViewById(R.id.titulo);
        titulo.setText(textTitulo);

        TextView desc = findViewById(R.id.desc);
        desc.setText(textDesc);

        // Shown as seconds in each row and in the info dialog. The countdown length comes from
        // timeRemaining, not from these strings.
        timeSerie="20";
        timePause="10";

        // All eight slots load the same z39 name, description, gif and video entries.
        ejercicio01 = getResources().getString(R.string.z39);
        desc01 = getResources().getString(R.string.Desc_z39);
        gif01 = Gifs.z39;
        video01 = Videos.z39;

        ejercicio02 = getResources().getString(R.string.z39);
        desc02 = getResources().getString(R.string.Desc_z39);
        gif02 = Gifs.z39;
        video02 = Videos.z39;

        ejercicio03 = getResources().getString(R.string.z39);
        desc03 = getResources().getString(R.string.Desc_z39);
        gif03 = Gifs.z39;
        video03 = Videos.z39;

        ejercicio04 = getResources().getString(R.string.z39);
        desc04 = getResources().getString(R.string.Desc_z39);
        gif04 = Gifs.z39;
        video04 = Videos.z39;

        ejercicio05 = getResources().getString(R.string.z39);
        desc05 = getResources().getString(R.string.Desc_z39);
        gif05 = Gifs.z39;
        video05 = Videos.z39;

        ejercicio06 = getResources().getString(R.string.z39);
        desc06 = getResources().getString(R.string.Desc_z39);
        gif06 = Gifs.z39;
        video06 = Videos.z39;

        ejercicio07 = getResources().getString(R.string.z39);
        desc07 = getResources().getString(R.string.Desc_z39);
        gif07 = Gifs.z39;
        video07 = Videos.z39;

        ejercicio15 = getResources().getString(R.string.z39);
        desc15 = getResources().getString(R.string.Desc_z39);
        gif15 = Gifs.z39;
        video15 = Videos.z39;

        TextView text01 = findViewById(R.id.text01);
        text01.setText(ejercicio01);

        TextView text02 = findViewById(R.id.text02);
        text02.setText(ejercicio02);

        TextView text03 = findViewById(R.id.text03);
        text03.setText(ejercicio03);

        TextView text04 = findViewById(R.id.text04);
        text04.setText(ejercicio04);

        TextView text05 = findViewById(R.id.text05);
        text05.setText(ejercicio05);

        TextView text06 = findViewById(R.id.text06);
        text06.setText(ejercicio06);

        TextView text07 = findViewById(R.id.text07);
        text07.setText(ejercicio07);

        TextView text15 = findViewById(R.id.text15);
        text15.setText(ejercicio15);

        // The local GifImageView named gif01 shadows the static String gif01, so the static is
        // reached through the class name. The same holds for each gif row below.
        GifImageView gif01 = findViewById(R.id.gif01);
        Glide.with(this).load(Tabata05Act.gif01).into(gif01);

        GifImageView gif02 = findViewById(R.id.gif02);
        Glide.with(this).load(Tabata05Act.gif02).into(gif02);

        GifImageView gif03 = findViewById(R.id.gif03);
        Glide.with(this).load(Tabata05Act.gif03).into(gif03);

        GifImageView gif04 = findViewById(R.id.gif04);
        Glide.with(this).load(Tabata05Act.gif04).into(gif04);

        GifImageView gif05 = findViewById(R.id.gif05);
        Glide.with(this).load(Tabata05Act.gif05).into(gif05);

        GifImageView gif06 = findViewById(R.id.gif06);
        Glide.with(this).load(Tabata05Act.gif06).into(gif06);

        GifImageView gif07 = findViewById(R.id.gif07);
        Glide.with(this).load(Tabata05Act.gif07).into(gif07);

        GifImageView gif15 = findViewById(R.id.gif15);
        Glide.with(this).load(Tabata05Act.gif15).into(gif15);

        // Every row shows the same work time from timeSerie.
        TextView secs01 = findViewById(R.id.secs01);
        secs01.setText(Tabata05Act.timeSerie);

        TextView secs02 = findViewById(R.id.secs02);
        secs02.setText(Tabata05Act.timeSerie);

        TextView secs03 = findViewById(R.id.secs03);
        secs03.setText(Tabata05Act.timeSerie);

        TextView secs04 = findViewById(R.id.secs04);
        secs04.setText(Tabata05Act.timeSerie);

        TextView secs05 = findViewById(R.id.secs05);
        secs05.setText(Tabata05Act.timeSerie);

        TextView secs06 = findViewById(R.id.secs06);
        secs06.setText(Tabata05Act.timeSerie);

        TextView secs07 = findViewById(R.id.secs07);
        secs07.setText(Tabata05Act.timeSerie);

        TextView secs15 = findViewById(R.id.secs15);
        secs15.setText(Tabata05Act.timeSerie);

        LinearLayout ejer01 = findViewById(R.id.layoutEjer01);
        LinearLayout ejer02 = findViewById(R.id.layoutEjer02);
        LinearLayout ejer03 = findViewById(R.id.layoutEjer03);
        LinearLayout ejer04 = findViewById(R.id.layoutEjer04);
        LinearLayout ejer05 = findViewById(R.id.layoutEjer05);
        LinearLayout ejer06 = findViewById(R.id.layoutEjer06);
        LinearLayout ejer07 = findViewById(R.id.layoutEjer07);
        LinearLayout ejer15 = findViewById(R.id.layoutEjer15);

        // Both flags are set before the detail screen opens, so a running countdown cancels on its
        // next tick. onStop then sees isPaused and leaves resumeOnStart false, so coming back does
        // not resume the countdown. The extras keys titulo, desc, gif and video are what this row
        // hands to DetailActCls.
        ejer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(Tabata05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio01);
                intent.putExtra("desc", desc01);
                intent.putExtra("gif", Tabata05Act.gif01);
                intent.putExtra("video", video01);
                startActivity(intent);
            }
        });

        ejer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(Tabata05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", Tabata05Act.gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });

        ejer03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(Tabata05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio03);
                intent.putExtra("desc", desc03);
                intent.putExtra("gif", Tabata05Act.gif03);
                intent.putExtra("video", video03);
                startActivity(intent);
            }
        });

        ejer04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(Tabata05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio04);
                intent.putExtra("desc", desc04);
                intent.putExtra("gif", Tabata05Act.gif04);
                intent.putExtra("video", video04);
                startActivity(intent);
            }
        });

        ejer05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(Tabata05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio05);
                intent.putExtra("desc", desc05);
                intent.putExtra("gif", Tabata05Act.gif05);
                intent.putExtra("video", video05);
                startActivity(intent);
            }
        });

        ejer06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(Tabata05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio06);
                intent.putExtra("desc", desc06);
                intent.putExtra("gif", Tabata05Act.gif06);
                intent.putExtra("video", video06);
                startActivity(intent);
            }
        });

        ejer07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(Tabata05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio07);
                intent.putExtra("desc", desc07);
                intent.putExtra("gif", Tabata05Act.gif07);
                intent.putExtra("video", video07);
                startActivity(intent);
            }
        });

        ejer15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;
                Intent intent = new Intent(Tabata05Act.this, DetailActCls.class);
                intent.putExtra("titulo", ejercicio15);
                intent.putExtra("desc", desc15);
                intent.putExtra("gif", Tabata05Act.gif15);
                intent.putExtra("video", video15);
                startActivity(intent);
            }
        });

        progressBar = findViewById(R.id.progressBar);
        // The bar is rotated half a turn, so it is drawn reversed while the progress value falls
        // from 100 toward 0.
        progressBar.setRotation(180);
        textView = findViewById(R.id.timer);
        textView2 = findViewById(R.id.timer2);
        // This shows the start label until the first tick clears it.
        textView2.setText(R.string.start);

        // One TTS manager serves the whole screen. Every spoken prompt below is queued through it.
        ttsManager = new TTSManager();
        ttsManager.init(this);

        ImageView buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon takes the same path as the system back button: it cancels the
                // countdown and returns to TabataActivity.
                onBackPressed();
            }
        });

        ImageView buttonMenu = findViewById(R.id.buttonMenu);
        buttonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogMenu customDialogClass = new DialogMenu(Tabata05Act.this);
            }
        });

        ImageView buttonEditar = findViewById(R.id.buttonEditar);
        buttonEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                // Pausing first means onStop will not set resumeOnStart, so returning from
                // settings leaves the countdown paused until play is tapped.
                startActivity(new Intent(getApplication(), UserSettingsActivity.class));
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        ImageView buttonInfo = findViewById(R.id.buttonInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused=true;
                // DialogInfo builds and shows its dialog inside the constructor, so the reference
                // is not needed. Setting isPaused halts a running countdown, and only the play
                // button resumes it.
                DialogInfo customDialog = new DialogInfo(Tabata05Act.this);
            }
        });

        ImageView continuar = findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Play, whether first time or after a pause, builds a fresh timer from whatever
                // timeRemaining holds.
                start();
            }
        });

        ImageView pausa = findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pause prompt is spoken before the flag is set. The timer itself stops on its
                // next tick.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused=true;
            }
        });

        onNewIntent(getIntent());
    }

    /**
     * Starts or resumes the countdown. Both flags are cleared first, because otherwise the first
     * tick would cancel the new timer at once. The timer is asked for ticks every 100 ms, starting
     * from timeRemaining.
     */
    private void start(){
        isPaused=false;
        isCanceled=false;

        long startTime=timeRemaining;

        countDownTimer = new CountDownTimer(startTime,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausing is handled here rather than by the buttons. The tick that sees a flag
                // cancels without writing timeRemaining, so the value from the previous tick is
                // the resume point.
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 9950 ms shows "9" and the progress is 99. At
                    // 7350 ms the text is "7" and the progress is 73.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    textView2.setText("");
                    progressBar.setProgress((int) (millisUntilFinished/100));
                    timeRemaining=millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // This runs when the countdown reaches its end without being cancelled by a flag.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getApplicationContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    // The announcement is the first exercise's name, read from the static slot
                    // filled in onCreate.
                    String textSpeak = ejercicio01;
                    ttsManager.initQueue(textSpeak);
                }
                progressBar.setProgress(0);
                Intent intent = new Intent(Tabata05Act.this, ActivityFrags.class);
                startActivity(intent);
                // Passing zero for both animations opens ActivityFrags with no transition.
                overridePendingTransition(0, 0);
                // Closes this activity and those below it in the task, so backing out of
                // ActivityFrags does not return to this countdown.
                finishAffinity();
            }
        }.start();

        // The start prompt is queued after the timer starts, and it plays again on every resume,
        // including the automatic resume in onStart.
        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.start2);
            ttsManager.initQueue(start);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back resumes a countdown that leaving the screen paused.
        if (resumeOnStart) {
            // The flag is cleared before start() runs, so a later onStart without a matching
            // running stop does not restart the timer again.
            resumeOnStart = false;
            start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen, by Home or another app, pauses a running countdown, so it cannot
        // open the routine in the background.
        if (countDownTimer != null && !isPaused && !isCanceled) {
            resumeOnStart = true;
        }
        // The flag is set even when resumeOnStart was not, so any tick still delivered after this
        // point cancels. The timer is also cancelled directly.
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBackPressed(){
        // super is not called. The flag stops the countdown, this activity finishes, and
        // TabataActivity is opened in its place.
        isCanceled=true;
        finish();
        Intent intent = new Intent(this, TabataActivity.class);
        startActivity(intent);
    }

    /** Dialogo Info */
    public  class DialogInfo {
        /**
         * Builds and shows the routine's info sheet from the outer static fields: the title, the
         * description, and the work and rest seconds. As an inner class it needs an outer
         * instance, and it is only created from this activity's info button.
         */
        DialogInfo(Context context) {
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // The transparent window background lets the dialog_info layout supply its own shape
            // and colour.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_info);
            // The dialog takes the full screen width but only the height it needs, and it is
            // anchored to the bottom with a slide animation.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            TextView textRutina = (TextView) dialog.findViewById(R.id.textRutina);
            textRutina.setText(textTitulo);
            TextView textDesc = (TextView) dialog.findViewById(R.id.textDesc);
            // The local TextView named textDesc shadows the static resource id, so the class name
            // picks the id.
            textDesc.setText(Tabata05Act.textDesc);
            TextView textTimeEx = (TextView) dialog.findViewById(R.id.textTimeEx);
            textTimeEx.setText(Tabata05Act.timeSerie);
            TextView textTimeRest = (TextView) dialog.findViewById(R.id.textTimeRest);
            textTimeRest.setText(Tabata05Act.timePause);
            Button okButton = (Button) dialog.findViewById(R.id.buttonOk);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing only closes the sheet. The countdown stays paused until play is
                    // tapped.
                    dialog.dismiss();
                }
            });
            // The dialog is shown as the last step of the constructor, so creating a DialogInfo is
            // enough to display it.
            dialog.show();
        }
    }
}
