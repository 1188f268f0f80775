/*
 * Runs a timed rest countdown before the exercise held in Dia28's ejercicio12, desc12, gif12 and
 * video12 fields, taking the rest length in seconds from Dia28.timePause. onCreateView wires every
 * button and starts a CountDownTimer that ticks every 100 ms. All timers and click handlers share
 * the isPaused, isCanceled and timeRemaining fields, so raising a flag makes whichever timer is
 * running cancel itself on its next tick. When the countdown ends, or the user skips forward,
 * loadFragment swaps the container content for M12; the back button swaps in M11 instead. Spoken
 * prompts and the whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, both navigation buttons and onPause; each tick of a running timer
     * checks it and cancels that timer when true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons and cleared by continuar; every tick checks it
     * alongside isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncancelled tick; continuar restarts from this value, and
     * it is still 0 if no tick has run yet, giving a zero-length timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Name of the preceding exercise, spoken when the user goes back.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(final LayoutInflater li, ViewGroup container, Bundle savedInstanceState) {
        View v = li.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Values are copied from Dia28's static fields once per view creation, so later changes
        // there only show up when the view is rebuilt.
        ejercicio0Name = Dia28.ejercicio11;
        ejercicioName = Dia28.ejercicio12;
        ejercicioDesc = Dia28.desc12;
        ejercicioGif = Dia28.gif12;
        ejercicioVideo = Dia28.video12;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // Glide loads the GIF source named by the string into the GifImageView asynchronously.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = (ImageView) v.findViewById(R.id.ejer12);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is written in raw pixels straight into the existing layout params, enlarging this
        // exercise's marker icon.
        ejerImage.getLayoutParams().height = 100;

        //DETALLES DEL EJERCICIO
        final String titulo2 = ejercicioName;
        // These final locals are what the info listener captures and passes on as extras.
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String video2 = ejercicioVideo;

        LinearLayout info = (LinearLayout) v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen pauses first; the running timer sees isPaused on its
                // next tick and cancels, leaving timeRemaining for continuar. The extras keys
                // titulo, desc, gif and video are what DetailActCls receives.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(),  DetailActCls.class);
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        String x = Dia28.timePause;
        // parseInt throws NumberFormatException unless timePause is a plain decimal integer
        // string.
        duration = Integer.parseInt(x);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar draw from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The manager is set up here so the later initQueue calls in the handlers can speak.
        ttsManager.init(this.getContext());

        // Multiplication happens in int and is then widened to long; a 30-second rest gives 30000
        // ms.
        long duracion = duration * 1000;

        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause only stops the GIF, raises isPaused and optionally announces it; the
                // timer's own tick notices the flag and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String samplingNow = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(samplingNow);
                }
            }
        });

        ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags go up before navigating so the running countdown cancels itself on
                // its next tick rather than keep updating this screen's views.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                // Going back speaks the previous exercise's name and replaces this screen with
                // M11.
                loadFragment(new M11());
            }
        });

        ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P12.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Skipping forward speaks the upcoming exercise's name and goes straight to M12.
                loadFragment(new M12());
            }
        });

        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String samplingNow = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(samplingNow);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, because a timer that
                // ticks while either is set cancels itself at once.
                isPaused = false;
                isCanceled = false;

                // The fresh timer resumes from the saved remainder instead of the full rest
                // length.
                new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled){
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            int xxxx = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(xxxx);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path goes to M12 with no whistle
                        // and no spoken name.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The initial countdown starts as soon as the view is built and runs for the whole rest
        // length.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled){
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 2900 ms displays as 2.
                    textView.setText("" + millisUntilFinished / 1000);
                    // Dividing by duration*10 scales remaining milliseconds to 0–100: with
                    // duration 30, 15000 ms left gives 15000 / 300 = 50, and 30000 gives 100.
                    int xxxx = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(xxxx);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both preferences default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P12.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is cleared explicitly because the last tick before finishing need not
                // have reached 0.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF animation follows the fragment's visibility: it starts in onStart and stops in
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
        // Leaving the foreground also pauses the countdown; coming back does not restart it, so
        // the user must press continuar.
        isPaused=true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes this fragment from content_main, and commit schedules the transaction
        // rather than running it immediately.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
