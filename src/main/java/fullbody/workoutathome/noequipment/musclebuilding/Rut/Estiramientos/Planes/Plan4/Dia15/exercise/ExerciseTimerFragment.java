/*
 * Runs the countdown for the first exercise of the day. It shows the exercise name and GIF from
 * Dia15, counts down Dia15.timeSerie seconds on a text view and a progress bar, and then hands
 * content_main to P2, announcing the next exercise by voice and whistle when those preferences are
 * on. Pausing works through two flags, isPaused and isCanceled, which each running timer checks on
 * every 100 ms tick; a timer that sees either flag calls cancel() instead of updating the views,
 * and timeRemaining keeps the last ticked value. The continue icon starts a new timer from that
 * saved value.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P2;

public class ExerciseTimerFragment extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Series length in seconds, parsed from Dia15.timeSerie; it is also the base of the progress
     * calculation.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read on every tick. isCanceled is set only when leaving for P2, while
     * isPaused is also set by the info, pause and left icons and by onPause.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue icon restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String
    ejercicio,desc,gif,video,
    ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio,container,false);

        // Hard-wired to entry 01, with ejercicioNext set to entry 02, the name announced when
        // moving on to P2.
        ejercicio =Dia15.ejercicio01;
        desc =Dia15.desc01;
        gif =Dia15.gif01;
        video =Dia15.video01;
        ejercicioNext =Dia15.ejercicio02;

        final TextView textview = root.findViewById(R.id.titulo);
        textview.setText(ejercicio);

        // Inicializar el objeto GifImageView
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer1 = root.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so 100 is not scaled for screen density.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and sets isPaused, so the running timer cancels on its next tick;
                // on return the countdown stays stopped until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                // Passes the exercise data to DetailActCls under the extras keys titulo, desc, gif
                // and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el tiempo total
        duration = Integer.parseInt(Dia15.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local copy shadows the field; the new timer's ticks write back into the
                // field itself.
                long timeRemaining = ExerciseTimerFragment.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share of the series in hundredths. For example,
                            // with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            ExerciseTimerFragment.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();

                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Voice cues default to on when the voz preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        }));

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            // The left icon does exactly what pause does: it stops the GIF, speaks the pause cue
            // and sets isPaused.
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel at its next tick before P2
                // replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String textoOriginal = texto + ejercicioNext;
                    ttsManager.initQueue(textoOriginal);
                }
                loadFragment(new P2());
            }
        });


        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors the direction it fills and drains.
        progressBar.setRotation(180.0f);
        textView = root.findViewById(R.id.timer);
        // Created after the listeners are attached but before any click can happen, so every
        // handler above finds it initialised.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds in int arithmetic, then widens to long, e.g. 30 becomes
        // 30000.
        long timeRemaining = duration*1000;

        // The initial countdown starts as soon as the view is built, ticks every 100 ms and ends
        // in onCountdownFinish.
        new CountDownTimer(timeRemaining, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    ExerciseTimerFragment.this.timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return root;
    }



    @Override
    public void onStart() {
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
        // Leaving the foreground pauses the countdown as well as the GIF, while onStart restarts
        // only the GIF.
        isPaused = true;
    }

    /**
     * Reached only from a timer's onFinish. It empties the bar, plays the whistle if pito is on
     * (default true) and speaks the pausa text followed by the next exercise's name if voz is on,
     * then moves to P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String textoOriginal = texto + ejercicioNext;
            ttsManager.initQueue(textoOriginal);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager and the same content_main container as
        // ActivityFrags, so P2 replaces this fragment. getActivity() returns null once the
        // fragment is detached, and this line would then throw.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }
}
