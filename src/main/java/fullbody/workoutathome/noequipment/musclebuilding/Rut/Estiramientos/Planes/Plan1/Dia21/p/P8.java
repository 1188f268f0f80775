/*
 * Runs the rest countdown shown before exercise 8 of Dia21. It shows that exercise's name and
 * animation while a timer counts down Dia21.timePause seconds, then replaces itself with M8. Two
 * countdown timers can exist: the one started in onCreateView and one made by each press of
 * continuar. They share isPaused, isCanceled and timeRemaining, and each one stops itself on its
 * next tick once either flag is set. Pausing, opening the detail screen or leaving the fragment
 * sets isPaused; only continuar clears it and restarts counting from timeRemaining. The left and
 * right buttons jump straight to M7 or M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.exercise.M8;

public class P8 extends Fragment  {

    /**
     * ejercicio0Name holds the name of the preceding exercise, which is queued for speech when the
     * left button steps back to it. The other four fields describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia21.timePause; it is also the base of the
     * progress divisor.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    /**
     * Set by the pause button, the info panel, left, right and onPause. Each timer checks it on
     * every tick and cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave the screen; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar starts its new timer from
     * this value. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //=============================Info Ejercicio================================
        ejercicio0Name = Dia21.ejercicio07;
        ejercicioName = Dia21.ejercicio08;
        ejercicioDesc = Dia21.desc08;
        ejercicioGif = Dia21.gif08;
        ejercicioVideo = Dia21.video08;

        TextView nomEjer = view.findViewById(R.id.titulo);
        nomEjer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer8);
        // Tints this step's icon (ejer8) dark red; SRC_IN keeps the icon's shape and replaces its
        // colours.
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // The height is in raw pixels and is written into the existing params object before the
        // view is first laid out.
        params.height = 100;

        LinearLayout goToEjercicio = view.findViewById(R.id.info);
        // Copies of the fields, fixed at this point, for the info listener to put into the Intent.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        goToEjercicio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. When the user comes back,
                // onStart restarts the gif but the timer stays stopped until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView nomCuent = view.findViewById(R.id.textPausa);
        nomCuent.setText(R.string.preparate);

        //Pause Time
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia21.timePause must hold a whole number; Integer.parseInt throws NumberFormatException
        // otherwise.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // Draws the progress bar rotated 180 degrees.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // Total pause in milliseconds; for example, 20 seconds gives 20000.
        long millisActually = duration * 1000;

        ImageView stopSong = view.findViewById(R.id.pausa);
        stopSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Setting the flag is enough to stop counting: the running timer cancels itself on
                // its next tick, within about 100 ms, and timeRemaining keeps the value to resume
                // from.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //=============================Pause Buttons==============================
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment swap so the running timer cancels on its
                // next tick and stops writing to this screen's views. The text queued here is the
                // previous exercise's name.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skipping forward loads M8 at once, without the whistle that the timer's onFinish
                // plays.
                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, so its ticks pass the check
                // below.
                isPaused = false;
                isCanceled = false;
                long pausa = timeRemaining;
                // Counts from the saved remaining time, not the full duration. When it ends it
                // only loads M8, with no whistle and no spoken name.
                new CountDownTimer(pausa, 100) {
                    // onTick is called every 100 milliseconds
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the pause in ms, so progress is
                            // the percent of time remaining. With duration 20 and 15000 ms left,
                            // 15000 / 200 = 75, while the text shows 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // First countdown over the full pause, ticking every 100 ms.
        new CountDownTimer(millisActually, 100) {
            // onTick is called every 100 milliseconds
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" and "voz" preferences, both on by default, decide whether the whistle
                // plays and whether the next exercise's name is queued before M8 replaces this
                // screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the bar explicitly, since the last tick can leave it just above 0.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the gif; the countdown is not restarted here.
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
        // Leaving the foreground stops the countdown on its next tick. It stays stopped after the
        // fragment returns until continuar is pressed.
        isPaused = true;
    }

    /**
     * Swaps the hosting activity's content_main container to the given fragment. The transaction
     * adds no back stack entry, and it needs the fragment to still be attached, because it calls
     * getActivity().
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
