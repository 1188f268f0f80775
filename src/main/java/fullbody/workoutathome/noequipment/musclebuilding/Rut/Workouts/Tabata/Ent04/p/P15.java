/*
 * Shows the rest screen before the fifteenth exercise of the Tabata04Act routine: it counts down
 * the rest time from Tabata04Act.timePause, shows the next exercise's title and animated gif, and
 * then swaps itself for the M15 fragment. All values come from static fields of Tabata04Act that
 * are read once in onCreateView. One CountDownTimer starts when the view is created, and the
 * continue button starts another one from timeRemaining. Both timers read the shared isPaused and
 * isCanceled flags on every tick and cancel themselves once either flag is set. The left and right
 * arrows jump straight to M7 or M15 and can speak an exercise name.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.Tabata04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w.M7;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds. It sets the countdown length and is also the divisor that turns
     * remaining milliseconds into progress.
     */
    private int duration;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Set by the pause button, the info panel and onPause. Each running timer checks it on every
     * tick.
     */
    private boolean isPaused = false;

    /**
     * Set only by the left and right arrows, so a running countdown stops before the fragment is
     * replaced and cannot also reach its own onFinish.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time in milliseconds recorded by a running tick. It stays at 0 until the
     * first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // The previous exercise is ejercicio07, and its name is spoken when the left arrow goes
        // back to M7.
        ejercicio0Name = Tabata04Act.ejercicio07;
        ejercicioName = Tabata04Act.ejercicio15;
        ejercicioDesc = Tabata04Act.desc15;
        ejercicioGif = Tabata04Act.gif15;
        ejercicioVideo = Tabata04Act.video15;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejercicioNumber = view.findViewById(R.id.ejer15);
        ejercicioNumber.setImageResource(R.drawable.ic_ejercicios);
        ejercicioNumber.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets a raw pixel height on the existing layout params before the first layout pass, so
        // no requestLayout call is needed.
        ejercicioNumber.getLayoutParams().height = 100;

        // Final copies that the anonymous click listener below can capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and onStart does not resume it,
                // so the user must press continue on return.
                isPaused = true;
                Intent clicDetalleI = new Intent(getContext(), DetailActCls.class);
                clicDetalleI.putExtra("titulo", titu);
                clicDetalleI.putExtra("desc", des);
                clicDetalleI.putExtra("gif", g);
                clicDetalleI.putExtra("video", v);
                startActivity(clicDetalleI);
            }
        });

        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Tabata04Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // duration * 1000 is an int product that is widened to long only after the multiplication,
        // for example 20 seconds gives 20000 ms.
        long totalTimeInMillis =  duration * 1000;

        ImageView pausaB = view.findViewById(R.id.pausa);
        pausaB.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so the voice speaks unless it has been
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPause);
                }
            }
        });

        ImageView ant = view.findViewById(R.id.left);
        ant.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of finishing and loading M15 a second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String anterior = ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                loadFragment(new M7());
            }
        });

        ImageView sig = view.findViewById(R.id.right);
        sig.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Skips the rest of the pause and announces the upcoming exercise's own name.
                loadFragment(new M15());
            }
        });

        ImageView conti = view.findViewById(R.id.continuar);
        conti.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                    if (sharedPref.getBoolean("voz", true)) {
                        String textContinue = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(textContinue);
                    }
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;
                    // Resumes from the last recorded tick, so any time between that tick and the
                    // pause is counted again.
                    long totalTimeInMillis1 = timeRemaining;
                    new CountDownTimer(totalTimeInMillis1, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (!isPaused && !isCanceled) {
                            long value = millisUntilFinished;
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0–100 scale, for example with duration 20 and 10000 ms left:
                            // 10000 / 200 = 50.
                            int progress = (int) (value / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one goes to M15 without the whistle, the
                        // spoken name or a progress reset.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Starts the rest countdown as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza la vista del temporizador con el tiempo restante
                    long value = millisUntilFinished;
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (value / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reaching this branch after a pause stops the timer, leaving timeRemaining at
                    // its last running value for continue.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Se ejecuta cuando el temporizador ha terminado
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" preference defaults to true, so the whistle plays unless it has
                    // been turned off.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Clears the bar because the last tick may have left a small value above zero.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here, and a paused countdown stays paused.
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
        // Leaving the screen pauses the countdown so it cannot replace fragments in the
        // background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() is dereferenced directly. The
        // transaction replaces whatever is in content_main with the given fragment.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
