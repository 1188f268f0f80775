/*
 * Runs the rest countdown shown before the next exercise of Dia22. It displays that exercise's
 * title and animated GIF, counts down Dia22.timePause seconds, then whistles, announces the
 * exercise and loads M15. The timers and buttons share isPaused, isCanceled and timeRemaining. Any
 * pause path sets a flag that the running timer checks each tick before cancelling itself.
 * Continuar then launches a new timer from the saved remaining time. The left and right arrows
 * skip directly to M14 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.w.M15;

public class P15 extends Fragment {
    /**
     * Name spoken only by the left arrow, just before it loads M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * These views are fields because the timer callbacks reach them after onCreateView ends.
     */
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Rest length in seconds. It is used for the starting milliseconds and inside the progress
     * divisor.
     */
    private int duration;

    private TTSManager ttsManager = null;

    // for pause
    private boolean isPaused = false;
    /**
     * Only the arrows set this flag and only continuar clears it. A running timer cancels itself
     * when it sees either flag.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick. This is where continuar resumes from.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are copied from Dia22 statics once, so the screen keeps whatever they held
        // at creation.
        ejercicio0Name = Dia22.ejercicio14;

        ejercicioName = Dia22.ejercicio15;
        ejercicioDesc = Dia22.desc15;
        ejercicioGif = Dia22.gif15;
        ejercicioVideo = Dia22.video15;

        TextView titulo = (TextView) rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = (ImageView) rootView.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in raw pixels and is applied before layout, so it takes effect on the
        // first pass.
        ejerImage.getLayoutParams().height = 100;

        // The extras come from these final locals, which the anonymous info listener captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout lyInfo = rootView.findViewById(R.id.info);
        lyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the GIF and the countdown. Neither resumes by
                // itself on return.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause holds a plain integer.
        duration = Integer.parseInt(Dia22.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The bar is flipped 180 degrees so that it empties from the other end as the progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int, then widened. For example, a timePause of "20" becomes
        // 20000 ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;
                // The spoken cue is skipped only when "voz" is stored as false.
                if(sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The flags are raised before the replace so the live timer cancels on its next
                // tick rather than also loading M15 from onFinish.
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }

                loadFragment(new M14());
            }
        });
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio1 = ejercicioName;
                    ttsManager.initQueue(ejercicio1);
                }

                loadFragment(new M15());
            }
        });
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                // Clearing both flags here lets the new timer tick. The earlier timer has already
                // stopped itself.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long pauseFrom = timeRemaining;
                // This resumed timer also ticks every 100 ms. On finishing it just loads M15,
                // without the whistle, the announcement or the bar reset of the first timer.
                new CountDownTimer(pauseFrom, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of time left. With duration 20 and 5000 ms
                            // remaining, 5000 / 200 = 25, and the label shows 5000 / 1000 = 5.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // This countdown covers the full rest and starts right away when the view is created.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // Once a flag is seen, the timer stops ticking. timeRemaining then holds the
                    // last unpaused value for continuar.
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle is skipped only when "pito" is stored as false.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio1 = ejercicioName;
                    ttsManager.initQueue(ejercicio1);
                }
                // Clears any sliver the final 100 ms tick left on the bar.
                progressBar.setProgress(0);

                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. The countdown remains stopped until continuar is pressed.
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
        // Marking the screen paused lets the countdown stop on its next tick while it is not
        // visible.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main with no back-stack entry. Commit takes effect
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
