/*
 * Presents the ejercicio12 entry from Dia19's static fields as a timed screen with a GIF, a
 * countdown text and a rotated progress bar. The countdown length comes from Dia19.timeSerie. The
 * timers and controls never call each other directly: they share isPaused, isCanceled and
 * timeRemaining, and a tick that sees a flag set cancels its own timer. Resuming creates a new
 * timer from the stored remaining time. Cues are gated by the "voz" and "pito" preferences, and
 * all navigation replaces the content_main container through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.pause.ExercisePauseFragment12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.pause.ExercisePauseFragment13;

/**
 * Exercise 12 of the day: shows its animation and runs a countdown of Dia19.timeSerie seconds,
 * then hands over to ExercisePauseFragment13; the arrows go back to ExercisePauseFragment12 or on
 * to ExercisePauseFragment13.
 */
public class M12 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of one set in seconds, from Dia19.timeSerie. Progress is computed against
     * duration*10.
     */
    private int duration;
    String ejercicio, desc, gif, ejercicioNext, video ;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick. When true, the tick cancels that timer instead of updating the
     * display, so pausing lags by up to one tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow handlers ahead of the fragment swap, and reset to false by continue.
     */
    private boolean isCanceled = false;
    /**
     * The remaining milliseconds saved by the latest unpaused tick, which continue passes as the
     * new timer's length. It remains 0 before the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These values are read from Dia19 statics at view creation, so Dia19 must be populated
        // first. ejercicioNext appears only in cues.
        ejercicio = Dia19.ejercicio12;
        desc = Dia19.desc12;
        gif = Dia19.gif12;
        video =Dia19.video12;
        ejercicioNext = Dia19.ejercicio13;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The info click listener captures these final copies, so the detail intent uses the
        // values read here.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView =  view.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Fijamos la altura de la imagen a 100.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height =100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing the details pauses the count. On return onStart restarts only the GIF,
                // so continue is needed to resume.
                gifImageView.stopAnimation();
                isPaused= true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Inicia la DetailActCls
                startActivity(intent);
            }
        });





        // getBoolean with a default of true treats a missing "voz" or "pito" key as switched on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Non-integer text makes parseInt throw. A zero value leaves duration*10 at 0, and the
        // tick's progress division then throws ArithmeticException.
        duration = Integer.parseInt(Dia19.timeSerie);




        ImageView continuar =  view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer is built for the saved remaining time. The earlier timer stops
                // itself on its first tick after isPaused was set.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 45000 ms left gives 100,
                            // 22500 gives 50, and under 450 ms gives 0.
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
                timer.start();
                // The resume cue is queued after the new timer starts.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa =  view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused=true;
            }
        })
        ;

        ImageView left =  view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the live timer cancel on its next tick rather than keep
                // ticking once the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The left arrow announces the current exercise name, while the right arrow
                    // and the finish announce ejercicioNext.
                    String text = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExercisePauseFragment12());
            }
        })
        ;

        ImageView right =  view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExercisePauseFragment13());

            }
        })
        ;


        progressBar =  view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar shrink toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView =  view.findViewById(R.id.timer);
        // Created after the listeners are attached; they only read ttsManager when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // For example, 45 seconds gives 45000 ms; the product is formed in int before widening.
        long durationInMillis = duration * 1000;
        // This is the full-length countdown, started as soon as the view exists. Later resumes
        // replace it with timers created by continue.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador está pausado o cancelado, cancelamos el temporizador.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; isPaused is untouched, so the count resumes only
        // through continue.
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
        // Pausing the fragment, for example when DetailActCls opens, sets the flag that the next
        // tick acts on.
        isPaused=true;
    }

    private void onCountdownFinish() {
        // The bar is emptied, the cues run when enabled, and control then passes to
        // ExercisePauseFragment13, the same target as the right arrow.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());


        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }


        loadFragment(new ExercisePauseFragment13());
    }

    public void loadFragment(Fragment fragment) {
        // This requires an attached activity, since getActivity() is null after detach. The
        // replace is not put on the back stack, so popping the stack does not return here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
