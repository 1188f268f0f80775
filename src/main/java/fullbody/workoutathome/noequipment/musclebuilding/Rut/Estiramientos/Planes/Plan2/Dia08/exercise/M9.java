/*
 * Runs the ninth stretch of the Dia08 plan. onCreateView reads the exercise's name, description,
 * GIF and video from Dia08's static fields, shows them, and counts down Dia08.timeSerie seconds.
 * The countdown, the click handlers and the lifecycle callbacks coordinate through isPaused,
 * isCanceled and timeRemaining: handlers only set flags, the timer cancels itself on its next
 * tick, and continue starts a new timer from the saved time. When the countdown ends or the right
 * arrow is pressed, the screen moves on to P10; the left arrow returns to ExercisePauseFragment9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.pause.ExercisePauseFragment9;

public class M9 extends Fragment{
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Taken from Dia08's ninth entries; ejercicioNext holds the tenth name, spoken when moving on
     * to P10.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private int duration;
    /**
     * isPaused is cleared only by continue; isCanceled is set by the arrows so a late tick after
     * the screen is replaced still stops the timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds as of the last unpaused tick, used as the resume time; 0 until a tick
     * has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio09;
        desc = Dia08.desc09;
        gif = Dia08.gif09;
        video = Dia08.video09;
        ejercicioNext = Dia08.ejercicio10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener so the detail screen receives the values read at view
        // creation.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer9);
        // Uses the ic_tool_8 drawable, shown in the ejer9 view at a height of 100 pixels set on
        // its existing params.
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses before starting the detail activity, and the countdown does not resume on
                // its own when the user comes back.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed on every view creation; text that is not an integer throws NumberFormatException.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a fresh timer from timeRemaining because the earlier one cancelled itself
                // after isPaused was set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long savedTime = timeRemaining;
                new CountDownTimer(savedTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0 to 100: with duration 20, 5000 ms left
                            // gives 5000 / 200 = 25. Needs a duration above zero.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops itself here, since the handlers hold no reference to
                            // it.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeText);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets the flag; the countdown halts on its next tick, keeping
                // the last saved remaining time.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags go up before the fragment is replaced so no later tick can reach
                // onCountdownFinish and navigate a second time.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String Text = getResources().getString(R.string.pausa);
                    // Going back speaks this exercise's name after the "pausa" string, with
                    // nothing between them.
                    String Text2 = ejercicio;
                    String ejercicioToSpeak = Text + Text2;
                    ttsManager.initQueue(ejercicioToSpeak);
                }
                loadFragment(new ExercisePauseFragment9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String Text = getResources().getString(R.string.pausa);
                    // Going forward speaks the tenth exercise name, matching what the end of the
                    // countdown says.
                    String Text2 = ejercicioNext;
                    String ejercicioToSpeak = Text + Text2;
                    ttsManager.initQueue(ejercicioToSpeak);
                }
                loadFragment(new P10());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation flips the direction the bar empties as progress drops toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Built after the listeners are attached, which is fine because they read it only when
        // clicked, after this method returns.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Seconds to milliseconds, e.g. 45 becomes 45000; ticks are requested every 100 ms.
        long initialTime = duration * 1000;

        new CountDownTimer(initialTime, 100) {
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    public void onStart() {
        super.onStart();
        // Resumes only the GIF, not the countdown, each time the fragment starts.
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Moving to the background also pauses the countdown; continue is needed to restart it.
        isPaused = true;
    }

    /**
     * Runs once a timer reaches its end while not cancelled: zeroes the bar, plays the whistle
     * when "pito" is on, announces the tenth exercise when "voz" is on, and loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String Text = getResources().getString(R.string.pausa);
            String Text2 = ejercicioNext;
            String ejercicioToSpeak = Text + Text2;
            ttsManager.initQueue(ejercicioToSpeak);
        }

        loadFragment(new P10());

    }

    //load fragment to stay in the same activity
    public void loadFragment(Fragment fragment)
    {
        // Replaces the content of content_main without a back stack entry, so this exercise is not
        // kept for Back.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
