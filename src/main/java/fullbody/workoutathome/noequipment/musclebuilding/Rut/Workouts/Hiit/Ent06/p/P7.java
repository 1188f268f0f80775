/*
 * Shows a countdown rest screen ahead of the seventh exercise of the Hiit06Act routine, then
 * replaces itself with M7. onCreateView reads the exercise's name, description, GIF and video from
 * static fields on Hiit06Act, wires the buttons and starts a timer whose length is
 * Hiit06Act.timePause seconds. The timers and click handlers share isPaused, isCanceled and
 * timeRemaining: a handler sets a flag, the running timer cancels itself on its next tick, and the
 * continue button starts a fresh timer from timeRemaining. The left and right arrows leave early
 * for M6 or M7, and every exit goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.Hiit06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent06.w.M7;

public class P7 extends Fragment {

    String ejercicioName;
    /**
     * Name of the preceding entry (ejercicio06); it is only spoken aloud when the left arrow goes
     * back to M6.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Both timers read these on every tick and cancel themselves if either is true, so setting a
     * flag is how handlers and onPause stop the count.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts from
     * here, and it stays 0 if no tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflater = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, viewGroup, false);

        ejercicio0Name = Hiit06Act.ejercicio06;
        ejercicioName = Hiit06Act.ejercicio07;
        ejercicioDesc = Hiit06Act.desc07;
        ejercicioGif =Hiit06Act.gif07;
        ejercicioVideo =Hiit06Act.video07;

        ((TextView) inflater.findViewById(R.id.titulo)).setText(ejercicioName);


        gifImageView = inflater.findViewById(R.id.gifImageView);
        Glide.with( this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImageViewDrawable = (ImageView) inflater.findViewById(R.id.ejer7);
        ejerImageViewDrawable.setImageResource(R.drawable.ic_ejercicios);
        ejerImageViewDrawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp, so the icon's on-screen size varies with screen
        // density.
        ejerImageViewDrawable.getLayoutParams().height = 100;

        // Final copies let the anonymous info listener capture the values read when the view was
        // built.
        final String nombre = ejercicioName;
        final String descripcion = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video  = ejercicioVideo;

        ((LinearLayout) inflater.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick so the rest time does not run out while the
                // detail screen is open; only the continue button restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(),  DetailActCls.class);
                intent.putExtra("titulo",nombre);
                intent.putExtra("desc",descripcion);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        ((TextView)inflater.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause holds whole seconds as text; Integer.parseInt throws NumberFormatException
        // unless it is a plain decimal integer, and the tick math divides by duration * 10, so it
        // must be positive.
        duration = Integer.parseInt(Hiit06Act.timePause);

        progressBar = (ProgressBar) inflater.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar fills from the opposite end to its default.
        progressBar.setRotation(180);
        textView = (TextView) inflater.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of "20" gives 20000.
        long millisInFuture = duration * 1000;

        ImageView pauseButton = (ImageView) inflater.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running timer sees it on its next tick and cancels,
                // leaving timeRemaining at the last value shown.
                isPaused = true;
                // "voz" defaults to true, so spoken cues play unless that preference has been
                // stored as false.
                if(sharedPref.getBoolean("voz",true)) {
                    String voiceText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voiceText);
                }
            }
        });

        ImageView izquierda = (ImageView) inflater.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes any running timer cancel on its next tick instead of
                // updating views of a fragment that is being replaced.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String voiceText = ejercicio0Name;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M6());
            }
        });

        ImageView derecha = (ImageView) inflater.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = (ImageView) inflater.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz",true)) {
                    String voiceText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voiceText);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it at once.
                isPaused = false;
                isCanceled = false;
                long millisInFuturePausa;
                millisInFuturePausa = timeRemaining;
                // A new timer starting from timeRemaining; unlike the first timer, its onFinish
                // goes to M7 without the whistle or the spoken name.
                new CountDownTimer(millisInFuturePausa, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // duration * 10 is one percent of the total in milliseconds, so
                            // progress is the percentage left: with duration 20, 15000 ms left
                            // gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;   // Actualiza el tiempo restante en cada iteración
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();

            }
        });

        // The first timer, started as soon as the view is built, runs the full rest period with
        // ticks requested every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused  && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;   // Actualiza el tiempo restante en cada iteración
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference has been stored as false.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String voiceText = ejercicioName;
                    ttsManager.initQueue(voiceText);
                }
                // The last tick can leave the bar above zero, so it is cleared before the screen
                // is swapped.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return inflater;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; after onPause the countdown stays stopped until the continue
        // button is pressed.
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
        // Leaving the foreground stops the timer at its next tick, and timeRemaining keeps the
        // point the continue button resumes from.
        isPaused = true;
        // Pausar el temporizador en onPause
    }
    /**
     * Replaces whatever is in R.id.content_main; getActivity() must be non-null, so this may only
     * run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
