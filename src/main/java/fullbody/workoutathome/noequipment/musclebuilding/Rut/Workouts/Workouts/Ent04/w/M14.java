/*
 * Runs one timed exercise screen: it shows exercise 14's name and GIF, taken from static fields of
 * Ent04Activity, counts down Ent04Activity.timeSerie seconds on a label and a progress bar, and
 * then loads fragment P15. The buttons and the detail link steer the countdown only through two
 * shared flags, isPaused and isCanceled, which each timer checks on every tick. Continuing starts
 * a fresh timer from timeRemaining, which the last running tick saved. Spoken cues and the end
 * whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P15;

public class M14 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Neither flag stops a timer directly. Each timer reads them in onTick, so once one is set the
     * running countdown ends at its next tick, and ticks are requested every 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the latest tick that ran unpaused. The continuar handler restarts
     * from this value, so pressing it before any such tick has run starts a 0 ms timer.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Filled in onCreateView; ejercicioNext is the name spoken when moving on to P15.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //DATA
        ejercicio = Ent04Activity.ejercicio14;
        desc = Ent04Activity.desc14;
        gif = Ent04Activity.gif14;
        video = Ent04Activity.video14;
        ejercicioNext = Ent04Activity.ejercicio15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
      gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titulo = ejercicio;
        final String description = desc;
        final String gif1 = gif;
        final String Video = video;

        ImageView ejerLogo  = view.findViewById(R.id.ejer14);
        ejerLogo.setImageResource(R.drawable.ic_tool_8);
        ejerLogo.getLayoutParams().height = 100;

        //SHOW INFO DETAIL
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds the countdown while DetailActCls is shown; it resumes only through
                // continuar.
                isPaused = true;
                gifImageView.stopAnimation();
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo);
                intent.putExtra("desc",description);
                intent.putExtra("gif",gif1);
                intent.putExtra("video",Video);
                startActivity(intent);

            }
        });

        // Create and get the preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TIME FOR COUNTDOWN
        duration = Integer.parseInt(Ent04Activity.timeSerie);



        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would find them set and cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining, while progress is still divided by the full
                // duration, so the bar continues where it stopped: with duration 30, 12000 ms left
                // resumes at 12000 / 300 = 40.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();

                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so this screen's timer
                // cancels itself at its next tick instead of counting on to onCountdownFinish,
                // which would load P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio);
                }

                // Back loads P14, numbered like this screen; forward and the natural end load P15.
                loadFragment(new P14());


            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }

                loadFragment(new P15());


            }
        });

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar, which shrinks as time runs down, drains from the other
        // side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Initialize the TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Define the countdown duration in milliseconds
        long countdownDuration = duration * 1000;

        // duration holds whole seconds from Integer.parseInt on timeSerie, which throws unless
        // that text is a decimal integer; "30" gives a 30000 ms countdown. The timer starts only
        // after textView and progressBar are assigned, because onTick writes to both.
        CountDownTimer countDownTimer = new CountDownTimer(countdownDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the full time left. The divisor is duration times 10, so with
                    // duration 30 it is 300, which gives 100 at 30000 ms, 50 at 15000 ms and 0
                    // below 300 ms.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached once either flag is set; timeRemaining keeps the last running value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF whenever the fragment becomes visible again, for example after
        // DetailActCls closes; the countdown stays held until continuar.
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Holds the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar, since the final tick may have left it just above zero.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz",true)){
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P15());


    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached. The transaction is not
        // added to the back stack, so system Back cannot undo it.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
