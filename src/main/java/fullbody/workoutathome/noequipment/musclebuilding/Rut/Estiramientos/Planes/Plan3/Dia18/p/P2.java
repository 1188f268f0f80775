package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w.M2;

/**
 * Rest screen shown before exercise two of Dia18; the countdown leads into M2, the left arrow goes
 * back to M1, and the right arrow skips ahead to M2.
 */
public class P2 extends Fragment {

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * The two flags are the only way a running timer stops: each tick checks them and cancels
     * itself on the next tick once either is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * The milliseconds left when ticking stopped; continuar restarts a fresh timer from this
     * value.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // get your information first
        ejercicio0Name = Dia18.ejercicio01;
        // These values are read from static fields of Dia18 at view creation, so they are whatever
        // Dia18 holds at that moment.
        ejercicioName = Dia18.ejercicio02;
        ejercicioDesc = Dia18.desc02;
        ejercicioGif = Dia18.gif02;
        ejercicioVideo = Dia18.video02;

        final TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // set the image to imageview with glide
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView image = rootView.findViewById(R.id.ejer2);
        image.setImageResource(R.drawable.ic_ejercicios);
        // The icon is tinted so it marks exercise two in the row of exercise icons.
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        // The value is in pixels, not dp, and is only written into the existing params object.
        layoutParams.height = 100;

        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout linearLayout = rootView.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown while the detail screen is open; only continuar
                // starts it again.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        final TextView pausa = rootView.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //crear el temporizador de cuenta regresiva
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timerPlan = Dia18.timePause;
        // timePause must be a whole number of seconds in text; anything else makes parseInt throw
        // and the view is never created.
        duration = Integer.parseInt(timerPlan);

        progressBar = rootView.findViewById(R.id.progressBar); // set the progress bar
        // Turned 180 degrees so the bar empties in the opposite direction as time runs down.
        progressBar.setRotation(180); //inverse the progress bar
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int multiply before widening, e.g. 30 s gives 30000 ms.
        long millisInFuture = duration * 1000;

        // set listener to ImageView to handle click events
        ImageView pausa2 = rootView.findViewById(R.id.pausa);
        pausa2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels on its next tick, up to 100 ms later.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // set listener to the previous ImageView to handle click events
        ImageView atra = rootView.findViewById(R.id.left);
        atra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set too, so a timer restarted by continuar also stops before the
                // fragment is replaced.
                isCanceled = true;
                // Check if the voice is turned on or off
                if (sharedPref.getBoolean("voz", true)) {
                    // announce the previous exercise
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);

                }

                // load the fragment for the previous exercise
                loadFragment(new M1());

            }
        });

        // set listener to the next ImageView to handle click events
        ImageView adelante = rootView.findViewById(R.id.right);
        adelante.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // set the flags to true so the current timer cancels itself
                isPaused = true;
                // The exercise name is spoken here, not on arrival at M2.
                isCanceled = true;
                // Check if the voice is turned on or off
                if (sharedPref.getBoolean("voz", true)) {

                    // announce the exercise
                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }

                // load the fragment for the next exercise
                loadFragment(new M2());

            }
        });

        // set listener to the continue ImageView to handle click events
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it. Pressing continuar while a timer is still running starts a
                // second timer beside it.
                isCanceled = false;
                // Restart the timer from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // A percentage for a 0-100 bar: for a 30 s pause, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A cancelled timer never reaches onFinish, so no navigation happens
                            // after a pause or an arrow press.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // progress bar finished
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, so the countdown runs without any tap.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // pause and cancel the timer
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // Check if the pito is turned on or off
                if (sharedPref.getBoolean("pito", true)) {
                    // play the whistle
                    SoundPool.playWhistle(getContext());
                }

                // Check if the voice is turned on or off
                if (sharedPref.getBoolean("voz", true)) {

                    // announce the exercise
                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }

                // progress bar finished
                progressBar.setProgress(0);
                // replace removes this fragment, so the next screen takes the whole container.
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    // start the animation of the class
    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the foreground, but the timer stays paused until continuar.
        gifImageView.startAnimation();
    }

    // stop the animation of the class
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // stop the animation of the class
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // set the flag to true so the current timer cancels itself
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit is asynchronous, and it throws if state has already been saved, for example when
        // a timer finishes after the activity has stopped.
        fragmentTransaction.commit(); // save the changes
    }
}
