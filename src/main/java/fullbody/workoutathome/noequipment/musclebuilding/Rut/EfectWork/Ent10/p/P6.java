/*
 * Runs the rest countdown before the sixth exercise of the Ent10 routine, reading that exercise's
 * details and the rest length in seconds from static fields of Ent10Act. A CountDownTimer firing
 * every 100 ms refreshes the seconds label and progress bar and records the time left in
 * timeRemaining. Pausing, opening the detail screen, onPause or either arrow set isPaused or
 * isCanceled, and a timer that sees one on its next tick cancels itself. Continue builds a new
 * timer from timeRemaining, and every way out calls loadFragment to show M6 next or M5 when going
 * back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M6;

public class P6 extends Fragment {

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Raised by pause, info, both arrows and onPause; the countdown stops at the next tick, up to
     * 100 ms later.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows and lowered by continue; together with isPaused it decides whether
     * a tick cancels the timer.
     */
    private boolean isCanceled = false;
    private TTSManager ttsManager = null;
    /**
     * Time left in milliseconds after the latest tick that ran; continue resumes from it.
     */
    private long timeRemaining = 0;
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the fifth exercise's name for the left arrow's announcement; the
        // other fields belong to the sixth exercise.
        ejercicio0Name = Ent10Act.ejercicio05;
        ejercicioName = Ent10Act.ejercicio06;
        ejercicioDesc = Ent10Act.desc06;
        ejercicioGif = Ent10Act.gif06;
        ejercicioVideo = Ent10Act.video06;

        TextView actividadname = view.findViewById(R.id.titulo);
        actividadname.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // The variable is named ejer5 but holds the ejer6 view, which is tinted dark red and set
        // to 100 pixels tall to mark this step.
        ImageView ejer5 = view.findViewById(R.id.ejer6);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        // Captured as finals by the info listener, so the detail screen receives the values read
        // above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar la cuenta regresiva
                // Pausing before opening DetailActCls keeps the rest from ending behind the detail
                // screen.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; every timer length and progress value below is derived from it.
        duration = Integer.parseInt(Ent10Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the timer, e.g. a timePause of "45" gives 45000.
        final long initialDuration = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Halts the gif and the countdown, keeping timeRemaining, and speaks sn_pause if the voz
        // preference is on (true when unset).
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Setting both flags stops a running timer; the fifth exercise's name is spoken and M5 is
        // shown again.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Ends the rest early: the timer is stopped, the sixth exercise is announced and M6 is
        // shown.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Announces sn_weiter, resumes the gif, clears both flags and starts a new timer from
        // timeRemaining rather than restarting the stopped one.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar la cuenta regresiva
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share out of 100, since dividing by duration*10 equals
                            // multiplying by 100 over duration*1000; a 20 s rest with 5000 ms left
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Goes to M6 directly, with no whistle, no spoken name and no emptying of
                        // the bar, unlike the first timer.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Begins counting when the view is created; the tick logic is the same as in the continue
        // timer.
        new CountDownTimer(initialDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Once cancelled on a flagged tick, this timer never resumes; further counting
                    // needs the new timer built by continue.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On a full countdown the whistle plays when pito is on and the sixth exercise's
                // name is spoken when voz is on, both true by default.
                if (sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Each return to the screen restarts the gif animation but leaves the countdown paused
        // until continue is pressed.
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
        // Moving the fragment to the background freezes the countdown as pause does, without any
        // speech.
        gifImageView.stopAnimation();
        isPaused = true; // Pausar la cuenta regresiva
    }


    /**
     * Swaps the given fragment into the host activity's content_main container; getActivity()
     * means the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
