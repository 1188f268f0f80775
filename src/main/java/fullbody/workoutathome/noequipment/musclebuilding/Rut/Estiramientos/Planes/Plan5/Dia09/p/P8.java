/*
 * Shows a timed rest screen that names and animates the exercise coming next while a countdown
 * drains. onCreateView reads the exercise strings from static fields of Dia09, wires the controls
 * and immediately starts a CountDownTimer ticking every 100 ms, whose onFinish whistles and speaks
 * according to preferences and then swaps in M8. The pause, info, back and next controls set the
 * shared isPaused and isCanceled flags, and each timer checks them on every tick and cancels
 * itself. The continue control clears both flags and starts a fresh timer from timeRemaining, the
 * value the last tick stored, and onPause also sets isPaused, so leaving the screen halts the
 * countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.exercise.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia09.timePause; it is also the base of the
     * progress divisor, so millis / (duration * 10) is 100 at the start of any length.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info controls and by onPause; a running timer reads it on its next tick
     * and cancels, so a pause takes effect within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; the continue control restarts the countdown
     * from this value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioVideo, ejercicioGif;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is the name spoken when the back control loads M7; the other four
        // describe the exercise shown on this screen.
        ejercicio0Name = Dia09.ejercicio07;
        ejercicioName = Dia09.ejercicio08;
        ejercicioDesc = Dia09.desc08;
        ejercicioGif = Dia09.gif08;
        ejercicioVideo = Dia09.video08;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Glide loads the animation from the ejercicioGif string into the view asynchronously;
        // playback itself is started in onStart.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ejercicioFile = (ImageView) root.findViewById(R.id.ejer8);
        ejercicioFile.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with the red tint; the height set
        // below is a raw pixel count, not dp.
        ejercicioFile.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioFile.getLayoutParams().height = 100;

        // Final copies the anonymous listener below can capture; they hold the values as read at
        // this point.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoBtn = (LinearLayout) root.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                //detenemos el gif
                gifImageView.stopAnimation();
                // Pausing lets the countdown cancel on its next tick while the detail screen is
                // open; coming back does not resume it, only the continue control does.
                isPaused = true;

                Intent newActivity = new Intent(getContext(), DetailActCls.class);

                newActivity.putExtra("titulo", titu);
                newActivity.putExtra("desc", des);
                newActivity.putExtra("gif", g);
                newActivity.putExtra("video", v);

                startActivity(newActivity);
            }
        });

        TextView restText = (TextView) root.findViewById(R.id.textPausa);
        restText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timePause is not a plain integer
        // string, which aborts onCreateView.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This local millisecond total shadows the int field, which stays in seconds for the
        // progress math; timePause "30" gives 30000.
        long duration = this.duration * 1000;

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //detenemos el gif
                gifImageView.stopAnimation();
                // Only the flag stops the countdown: the running timer cancels on its next tick,
                // leaving timeRemaining at that tick's value.
                isPaused = true;

                // The "voz" preference defaults to true, so speech plays unless it was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView backbtn = (ImageView) root.findViewById(R.id.left);
        backbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //detenemos
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick instead of
                // counting on after this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                Fragment newFragment = new M7();
                loadFragment(newFragment);
            }
        });

        ImageView nextbtn = (ImageView) root.findViewById(R.id.right);
        nextbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //detenemos
                isPaused = true;
                isCanceled = true;

                // Skipping the rest announces the upcoming exercise here, as the timer's onFinish
                // would have done.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                Fragment newFragment = new M8();
                loadFragment(newFragment);
            }
        });

        ImageView nextMax = (ImageView) root.findViewById(R.id.continuar);
        nextMax.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                //Iniciamos el Gif
                gifImageView.startAnimation();

                //para el pause
                isPaused = false;
                // Both flags must be cleared first, or the new timer would cancel itself on its
                // first tick.
                isCanceled = false;

                // The new timer counts down from the last stored value; paused at 12300 ms, it
                // runs from 12300 to 0.
                long duration = timeRemaining;

                CountDownTimer timer = new CountDownTimer(duration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int secondsLeft = (int) (millisUntilFinished / (P8.this.duration * 10));
                            progressBar.setProgress(secondsLeft);
                            timeRemaining = millisUntilFinished;
                        }

                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first countdown, reaching zero here loads M8 with no whistle,
                        // no speech and no progress reset.
                        Fragment newFragment = new M8();
                        loadFragment(newFragment);
                    }
                };
                timer.start();
            }
        });


        // Started as soon as the view is built, so the rest begins at once; the 100 ms interval
        // sets how often the label and bar refresh and how quickly a pause is noticed.
        CountDownTimer timer = new CountDownTimer(duration, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors, so the label reads 29 from 29999 ms down to 29000
                    // ms, and 0 through the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));


                    // The remaining milliseconds divided by duration * 10 give the percent left:
                    // with duration 30, 12300 / 300 = 41, and 30000 / 300 = 100 at the start.
                    int secondsLeft = (int) (millisUntilFinished / (P8.this.duration * 10));
                    progressBar.setProgress(secondsLeft);
                    timeRemaining = millisUntilFinished;
                }

            }

            @Override
            public void onFinish() {
                // The "pito" preference also defaults to true; the whistle plays before the name
                // is queued for speech.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                // The last tick may have left a small nonzero value on the bar, so it is emptied
                // explicitly before the switch.
                progressBar.setProgress(0);
                Fragment newFragment = new M8();
                loadFragment(newFragment);
            }
        };
        timer.start();


        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Playback restarts each time the fragment becomes visible again, for instance after the
        // info screen, while the countdown itself stays paused.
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
        // Whenever the fragment leaves the foreground, the flag makes the timer cancel on its next
        // tick; only the continue control resumes it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; it relies on getActivity(), so it needs
     * this fragment to be attached, and it is also reached from the timer callbacks when a
     * countdown ends.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
