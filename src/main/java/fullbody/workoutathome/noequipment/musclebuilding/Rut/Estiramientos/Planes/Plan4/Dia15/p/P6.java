/*
 * Runs the rest countdown shown before the sixth exercise of this day's routine. It reads that
 * exercise's name, description, GIF and video from static fields of Dia15, and the rest length in
 * seconds from Dia15.timePause. onCreateView wires the buttons and starts a CountDownTimer that
 * ticks every 100 ms. The timer and the click handlers share isPaused, isCanceled and
 * timeRemaining, so pausing only sets a flag and the timer cancels itself on its next tick. When
 * the countdown ends, or the right arrow is pressed, content_main is replaced with M6; the left
 * arrow goes back to M5.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M6;

public class P6 extends Fragment{

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set up in onCreateView; every spoken cue is gated by the "voz" preference, which counts as
     * on when unset.
     */
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds; it sizes the first timer and scales the progress bar.
     */
    private int duration;
    private android.content.SharedPreferences sharedPref;
    /**
     * Read only inside onTick: a true value makes the running timer cancel itself, and the
     * continue button clears it before starting a fresh timer.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through either arrow, so the timer left behind stops instead of reaching
     * onFinish and loading another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; the continue button restarts the countdown from
     * here. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the preceding exercise's name, which is spoken when going back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio05;
        ejercicioName = Dia15.ejercicio06;
        ejercicioDesc = Dia15.desc06;
        ejercicioGif = Dia15.gif06;
        ejercicioVideo = Dia15.video06;

        TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView secuencia = view.findViewById(R.id.ejer6);
        secuencia.setImageResource(R.drawable.ic_ejercicios);
        secuencia.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout heights are in pixels, so the marker for the current step in the sequence strip
        // becomes 100 px tall.
        secuencia.getLayoutParams().height=100;

        // Final copies let the anonymous listener capture the values read above.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout recipe = (LinearLayout) view.findViewById(R.id.info);
        recipe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // Opening the detail screen halts the countdown; it only resumes when the continue
                // button is pressed after returning.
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
        // Integer.parseInt throws NumberFormatException unless timePause is an integer string;
        // "20" gives 20 seconds.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar, whose progress shrinks as time runs out, drains from the
        // opposite end.
        progressBar.setRotation(180);
        this.textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The int product is widened to long; a duration of 20 gives 20000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only raises the flag; within 100 ms the running timer sees it and cancels,
                // leaving timeRemaining at the last shown value.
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
                // Setting isCanceled as well makes the old timer cancel on its next tick rather
                // than finishing later and loading M6 over M5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prox = ejercicio0Name;
                    ttsManager.initQueue(prox);
                }
                // Goes back to the preceding exercise, after announcing its name.
                loadFragment(new M5());
            }
        });
        ImageView der = view.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause: the current exercise is announced and M6 loads at
                // once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prox = ejercicioName;
                    ttsManager.initQueue(prox);
                }
                loadFragment(new M6());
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
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it immediately.
                isPaused = false;
                isCanceled = false;
                // resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(isPaused || isCanceled){
                            cancel();
                        } else {
                            // Integer division truncates, so 12900 ms left shows as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the rest onto 0–100, because duration*10 ms is one percent of
                            // it: with duration 20, 12000 ms left gives 12000/200 = 60.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // The resumed timer only loads M6 when it finishes, with no whistle or spoken
                    // cue, unlike the first timer.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built; the resume path above replaces
        // it after a pause.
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
                // The whistle is gated by the "pito" preference, which is on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }
                // Zeroes the bar explicitly, since the last tick may have left a small positive
                // value.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The GIF animates only while the fragment is visible: it starts in onStart and stops in
        // onStop.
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
        // Leaving the foreground also pauses the countdown, and nothing restarts it except the
        // continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager, so the fragment must be attached; the
        // transaction replaces content_main and adds nothing to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
