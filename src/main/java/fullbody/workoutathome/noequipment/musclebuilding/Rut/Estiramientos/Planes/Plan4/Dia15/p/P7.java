/*
 * Drives the pause screen before the seventh exercise of this day's routine, taking its title,
 * description, GIF and video from Dia15's static fields and the rest length from Dia15.timePause.
 * A CountDownTimer started in onCreateView updates the text and progress bar every 100 ms. It
 * stops itself when the shared isPaused or isCanceled flag is set, recording the remaining time in
 * timeRemaining. The continue button resumes from that value. The left arrow returns to M6, while
 * the right arrow and the end of the countdown both load M7 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p;

import android.content.Intent;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised in onCreateView; spoken cues run only while the "voz" preference is
     * on, which is the default.
     */
    private TTSManager ttsManager = null;
    /**
     * Whole seconds of rest, parsed from Dia15.timePause and reused for the progress scale.
     */
    private int duration;
    private android.content.SharedPreferences sharedPref;
    /**
     * A pause flag polled by each tick; true makes the current timer cancel itself.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons so the abandoned timer cancels instead of navigating when it
     * would have finished.
     */
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds remaining at the latest tick, so a resumed timer continues where the
     * display stopped; it is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the sixth exercise's name, spoken when stepping back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio06;
        ejercicioName = Dia15.ejercicio07;
        ejercicioDesc = Dia15.desc07;
        ejercicioGif = Dia15.gif07;
        ejercicioVideo = Dia15.video07;

        TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView secuencia = view.findViewById(R.id.ejer7);
        secuencia.setImageResource(R.drawable.ic_ejercicios);
        secuencia.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // A raw pixel height that enlarges the tinted icon marking step seven in the sequence
        // strip.
        secuencia.getLayoutParams().height=100;

        // Snapshots of the exercise details, captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout recipe = (LinearLayout) view.findViewById(R.id.info);
        recipe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Viewing details pauses both the GIF and the countdown; the continue button must
                // be pressed to carry on.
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

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // "20", for example, yields 20 seconds; a non-integer string makes parseInt throw.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the shrinking progress empties from the other side.
        progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int multiplication by 1000 converts seconds to the timer's milliseconds before
        // widening to long.
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer only notices this on its next tick, up to 100 ms later, and
                // then cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausaWord = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaWord);
                }
            }
        });
        ImageView izq = view.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled stops the old timer from later replacing M6 with M7 through its
                // onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prox = ejercicio0Name;
                    ttsManager.initQueue(prox);
                }
                // Returns to the sixth exercise, having spoken its name.
                loadFragment(new M6());
            }
        });
        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early: the seventh exercise is announced and M7 is shown
                // immediately.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prox = ejercicioName;
                    ttsManager.initQueue(prox);
                }
                loadFragment(new M7());
            }
        });

        ImageView ok = view.findViewById(R.id.continuar);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(start);
                }
                gifImageView.startAnimation();
                // Both flags must be false before start(), or the new timer would cancel on its
                // first tick.
                isPaused = false;
                isCanceled = false;
                // resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            // The seconds shown are truncated, so 4900 ms displays as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales to 0–100: with duration 30, 15000 ms left gives 15000/300 =
                            // 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        // This resumed timer loads M7 on finishing without the whistle or voice
                        // cue that the first timer gives.
                        loadFragment(new M7());
                    }
                }.start();

            }
        });

        // The initial timer covers the whole rest and starts as soon as the view is inflated.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    cancel();
                } else {
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration*10));
                progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // Plays the whistle only when the "pito" preference is on, which is also its
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                // Forces the bar to empty, because the final tick can leave it slightly above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The GIF plays only while the fragment is started and halts again in onStop.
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
        // Pausing the fragment also pauses the countdown; it resumes only through the continue
        // button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() returns null once the fragment is detached, so this must run while
        // attached; the replace is committed without a back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
