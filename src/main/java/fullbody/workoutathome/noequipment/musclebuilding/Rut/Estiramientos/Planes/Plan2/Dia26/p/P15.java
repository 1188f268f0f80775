/*
 * Runs the rest countdown before exercise 15 of the Dia26 stretching routine. It takes that
 * exercise's name, description, GIF and video from static fields of Dia26, and the rest length in
 * seconds from Dia26.timePause. Every 100 ms a CountDownTimer tick updates the seconds label and
 * the progress bar, then checks the shared isPaused and isCanceled flags and cancels itself if
 * either is set. Pause, info and navigation buttons therefore only set flags, and the continue
 * button starts a new timer from timeRemaining. When a countdown ends or the user skips, M15
 * replaces this fragment, or M14 when going back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private int duration;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Read by every timer tick and set by the buttons and onPause; only the continue button resets
     * both to false.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Last remaining time recorded by an active tick, in milliseconds, used as the starting point
     * when the countdown is resumed.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Exercise 14's name serves only the back button; the remaining fields describe exercise
        // 15, which follows this rest.
        ejercicio0Name = Dia26.ejercicio14;
        ejercicioName = Dia26.ejercicio15;
        ejercicioDesc = Dia26.desc15;
        ejercicioGif = Dia26.gif15;
        ejercicioVideo = Dia26.video15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fills the view from Dia26.gif15, and the lifecycle methods and listeners start and
        // stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = root.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Set in pixels before the view is first laid out, so the 100 px height applies without
        // another layout request.
        imageView.getLayoutParams().height = 100;

        // Final copies for the info listener, holding the Dia26 values read when this view was
        // created.
        final String title = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif,  video = ejercicioVideo;

        //Info ejercicio
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF and countdown stop while the detail screen is open; on return onStart
                // only restarts the GIF, so the user must press continue to resume counting.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause holds a whole number of seconds.
        duration = Integer.parseInt(Dia26.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // A half-turn rotation reverses the side from which the bar's fill is drawn as it empties.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Milliseconds for the timer; a timePause of "45" becomes 45000.
        long mTime = duration * 1000;

        //Pausa
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick, keeping timeRemaining at its
                // last stored value.
                isPaused = true;
                // Spoken prompts play unless "voz" is stored as false, which is also the rule for
                // every other prompt here.
                if(sharedPref.getBoolean("voz", true)) {
                    String sWeiter = getResources().getString(R.string.sn_pause);  //Pausa
                    ttsManager.initQueue(sWeiter);
                }
            }
        });

        //Atras
        ImageView atras = root.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flags go up before the switch so the old timer stops rather than loading M15
                // over M14 when it would have finished.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio14 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio14);
                }

                M14 exerciseFragment = new M14();
                loadFragment(exerciseFragment);

            }
        });

        //Siguiente
        ImageView siguiente = root.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancelling the running timer first prevents its onFinish from loading another
                // M15 afterwards.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio15 = ejercicioName;
                    ttsManager.initQueue(ejercicio15);
                }

                M15 exerciseFragment = new M15();
                loadFragment(exerciseFragment);
            }
        });

        //Continuar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)) {
                    String sWeiter = getResources().getString(R.string.sn_weiter); //Continuar
                    ttsManager.initQueue(sWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the last stored tick, which is 0 if none has run yet.
                long timer = timeRemaining;
                new CountDownTimer(timer, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Gives 0 to 100: with duration 20, 10000 ms left yields 10000 / 200 =
                            // 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else
                            cancel();
                    }

                    // A resumed countdown ends by loading M15 directly, without the whistle or
                    // spoken name of the first timer.
                    public void onFinish() {
                        M15 exerciseFragment = new M15();
                        loadFragment(exerciseFragment);
                    }
                }.start();
            }
        });

        // Counting begins immediately when the view is created.
        new CountDownTimer(mTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else
                    cancel();
            }

            public void onFinish() {

                // The whistle plays unless "pito" is stored as false, then the upcoming exercise's
                // name is spoken and M15 is shown.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true)) {
                    String ejercicio15 = ejercicioName;
                    ttsManager.initQueue(ejercicio15);
                }

                progressBar.setProgress(0);
                M15 exerciseFragment = new M15();
                loadFragment(exerciseFragment);
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        //Start gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        //Stop gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        //Stop gif
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown, and it stays stopped until the continue
        // button is pressed.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main; getActivity() is dereferenced, so this must run while
     * the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
