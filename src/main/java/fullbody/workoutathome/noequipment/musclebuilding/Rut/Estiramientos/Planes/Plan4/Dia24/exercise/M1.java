/*
 * Runs one timed exercise. It shows the name and animated gif of Dia24's first exercise, counts
 * down Dia24.timeSerie seconds on a text view and a reversed progress bar, and then replaces
 * itself with the P2 fragment. Pause, left and the info link set isPaused. The running
 * CountDownTimer checks that flag on its next tick and cancels itself, while timeRemaining keeps
 * the last remaining milliseconds, and continuar starts a new timer from that value. Right sets
 * isCanceled and jumps straight to P2. When the timer runs out, onCountdownFinish does the same,
 * playing a whistle if "pito" is on and speaking through text-to-speech if "voz" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p.P2;

public class M1 extends Fragment {
    /**
     * These fields are filled in onCreateView from Dia24's 01 entries. ejercicioNext is spoken
     * when moving on to P2.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * It stays null until onCreateView creates and initialises it, which happens before any
     * listener or timer can use it.
     */
    private TTSManager ttsManager = null;
    /**
     * Every timer tick reads these flags, and if either one is true the timer cancels itself.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Holds the milliseconds left, saved on each running tick, and is used by continuar to resume.
     * It starts at 0.
     */
    private long timeRemaining = 0;
    /**
     * The series length in seconds, parsed from Dia24.timeSerie.
     */
    private int duration;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia24.ejercicio01;
        desc = Dia24.desc01;
        gif = Dia24.gif01;
        video = Dia24.video01;
        ejercicioNext = Dia24.ejercicio02;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String nombre = ejercicio;
        final String descripcion = desc;
        final String gifimg = gif;
        final String vid = video;

        // HERRAMIENTAS
        ImageView ejer1 = v.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // The layout height is set in raw pixels, not dp, so the icon looks larger or smaller
        // depending on screen density.
        ejer1.getLayoutParams().height = 100;
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the gif and the timer. Coming back does not
                // resume them; the user has to tap continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifimg);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws a NumberFormatException unless timeSerie is a plain decimal
        // integer string.
        duration = Integer.parseInt(Dia24.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer resumes from the saved remainder instead of the full duration,
                // ticking every 100 ms.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // This is the percentage of the series still left. For example, with
                            // duration 30 the divisor is 300, so 15000 ms left gives progress 50
                            // and 300 ms left gives 1.
                            int px = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(px);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled state ends this timer from inside its own
                            // tick. The last value of timeRemaining is kept for the next
                            // continuar.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView derecha = v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so that the running timer cancels itself on its next tick,
                // before the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        this.progressBar = v.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so that it drains from the opposite side as the progress
        // falls.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        // Text-to-speech is initialised before the first timer starts, so the finish callback can
        // speak.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds, so 30 becomes 30000. The int product is widened to
        // long.
        long duration2 = duration * 1000;

        // This first countdown starts as soon as the view is built and covers the full series.
        new CountDownTimer(duration2, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation is restarted here. A timer paused by onPause stays paused until
        // continuar is tapped.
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
        // Leaving the screen also stops the countdown, because the next tick sees isPaused and
        // cancels the timer.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above zero, for example at 1, so the bar is cleared
        // explicitly when the countdown ends.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P2());
    }

    /**
     * Goes through the activity's fragment manager into the same content_main container that
     * ActivityFrags uses. getActivity() is null once the fragment is detached, so this must run
     * only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
