/*
 * Shows the rest screen before the fourteenth exercise of the day. It reads that exercise's name,
 * description, gif and video from static fields of Dia27 and displays them. It then counts down
 * Dia27.timePause seconds before swapping in M14. The first countdown, the play timer and the
 * pause, info, back and forward handlers all share isPaused, isCanceled and timeRemaining. A
 * handler that stops the countdown only sets a flag, and the running timer cancels itself on its
 * next 100 ms tick. Voice prompts and the end whistle depend on the "voz" and "pito" preferences,
 * and both are on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and both navigation buttons, and cleared only by play; every
     * tick of either timer reads it.
     */
    private boolean isPaused = false;
    /**
     * Set by back and forward and cleared by play. Either flag alone is enough to stop a timer.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds, used both for the starting time and as the progress divisor.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused; play restarts the countdown from this
     * value. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    /**
     * Name of the preceding exercise, spoken only when the back button is pressed.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The exercise data is copied once here; the listeners and timers below use these copies,
        // not Dia27.
        ejercicio0Name = Dia27.ejercicio13;
        ejercicioName = Dia27.ejercicio14;
        ejercicioDesc = Dia27.desc14;
        ejercicioGif = Dia27.gif14;
        ejercicioVideo = Dia27.video14;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        //Give gif for exercise
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        //Give icon for exercise
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios); // Puedes cambiar a cualquier imagen de la carpeta "drawable"
        // SRC_IN keeps the icon's shape and replaces its colours with the dark red.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px rather than 100 dp.
        layoutParams.height = 100; // Puedes usar otros valores o unidades de medida según tus necesidades

        //Give info for exercise to show a new activity with the detail information,
        String titulo = ejercicioName;
        // These are effectively final locals, so the anonymous info listener can capture them.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pausing before the detail activity opens keeps the rest period from running out
                // while the user reads; play resumes it from timeRemaining.
                isPaused = true;


                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //Give text pause
        TextView pausTxt = (TextView) view.findViewById(R.id.textPausa);
        pausTxt.setText(R.string.preparate);

        //Give timePause
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a whole number, before any timer has
        // started.
        duration = Integer.parseInt(Dia27.timePause);

        //Progress bar parameters
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it drains toward the opposite end as
        // progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Example: a timePause of 20 gives 20000 ms.
        long totalMillis = duration * 1000;

        //Give icon for stopping the countdown
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here. The timer stops itself on its next tick, at most 100
                // ms later, and timeRemaining keeps its last value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Give icon for going back to the previous exercise
        ImageView backward  = view.findViewById(R.id.left);

        backward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled together with isPaused makes the running timer cancel itself,
                // so its onFinish cannot later replace the new screen again.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name of the exercise being returned to.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);


            }
        });

        //Give icon for skipping to the next exercise
        ImageView forward  = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping speaks the upcoming exercise's name, as the natural end of the
                    // countdown does.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });



        ImageView play = (ImageView) view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Shadows the outer totalMillis, so the countdown resumes from the last recorded
                // tick instead of the full rest length.
                long totalMillis = timeRemaining;

                // Crear un nuevo temporizador con la cuenta regresiva actualizada
                CountDownTimer countDownTimer = new CountDownTimer(totalMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is the percentage of rest left. For example, with
                            // duration 20 the divisor is 200, so 10000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one hands over without the whistle or the
                        // spoken exercise name.
                        Fragment fragment = new M14();
                        loadFragment(fragment);
                    }
                };

                countDownTimer.start();
            }
        });

        // Iniciar el temporizador
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Both flags are read again on every tick, and this is how pause and navigation
                // stop a timer.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle sounds only when the first countdown runs out on its own.
                if (sharedPref.getBoolean("pito", true)){ SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Empties the bar before the next screen takes over.
                progressBar.setProgress(0);
                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the gif. Once onPause has set isPaused, the countdown stays stopped
        // until play is pressed.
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
        // Leaving the screen, including for the detail activity, stops the countdown through the
        // shared flag.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, so this must run while it is
        // attached. Replacing content_main takes this fragment out of that container.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
