/*
 * Counts down a rest period before the Ent13Activity slot made of ejercicio02, desc02, gif02 and
 * video02, then swaps in a new M2 in the host's content_main container. onCreateView reads those
 * statics once, sets up the buttons and starts a CountDownTimer of Ent13Activity.timePause seconds
 * whose ticks refresh the text, the progress bar and timeRemaining. Pause, info, skip and onPause
 * only set isPaused or isCanceled, which the timer checks on each tick before cancelling itself.
 * Continue clears the flags and starts a new timer from timeRemaining. Voice output follows the
 * "voz" preference and the whistle follows "pito", each on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M2;

public class P2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds ejercicio01 and is spoken when the left button moves to M1; the rest
     * come from the slot-02 statics.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Rest length in seconds; it must be positive because each tick divides by duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read by every timer tick; the code never keeps a timer reference, so setting a flag stops
     * the timer only on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest live tick, the resume point for continue; it is 0
     * before the first tick, giving a zero-length resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent13Activity.ejercicio01;
        ejercicioName = Ent13Activity.ejercicio02;
        ejercicioDesc = Ent13Activity.desc02;
        ejercicioGif = Ent13Activity.gif02;
        ejercicioVideo = Ent13Activity.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer2 indicator in color_rojo_dark; the height is a pixel value set
        // before the first layout pass, so it takes effect.
        ImageView ejercicio = view.findViewById(R.id.ejer2);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Copies captured by the anonymous click listener, which requires effectively final
        // locals.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening DetailActCls pauses the rest countdown; it does not resume on return
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException on a non-integer timePause, aborting view creation.
        duration = Integer.parseInt(Ent13Activity.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "20" gives 20000 ms, multiplied as int before widening to long.
        long tiempo = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textpausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textpausa);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer so its onFinish cannot replace the M1 loaded
                // here with M2.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textleft = ejercicio0Name;
                    ttsManager.initQueue(textleft);
                }

                loadFragment(new M1());
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early; the flags keep the timer from loading a second M2 later.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String textoderecha = ejercicioName;
                    ttsManager.initQueue(textoderecha);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String textcont = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textcont);
                }

                gifImageView.startAnimation();
                // Cleared first so the new timer's first tick does not cancel it straight away.
                isPaused = false;
                isCanceled = false;
                long temporestante = timeRemaining;
                // Starts from the last recorded tick rather than tiempo; its onFinish goes to M2
                // with no whistle or spoken name.
                new CountDownTimer(temporestante, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 20 with 5000 ms left gives 5000 / 200 = 25, so the
                            // bar falls from 100 to about 0.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The first countdown begins when the view is created, with 100 ms ticks.
        new CountDownTimer(tiempo, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textleft = ejercicioName;
                    ttsManager.initQueue(textleft);
                }

                // A final tick may leave a small nonzero value, so the bar is zeroed before the
                // switch.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the gif; the countdown stays stopped after onPause until continue is
        // pressed.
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
        // Makes the timer cancel on its next tick once the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Relies on the fragment being attached for getActivity(); commit queues the replace of
        // content_main instead of running it immediately.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
