/*
 * Runs the rest countdown shown before the eighth exercise of this day's plan, then replaces
 * itself with that exercise's screen. onCreateView reads the exercise data from static fields of
 * Dia12, fills the shared pause layout, and starts a countdown whose ticks update the timer text
 * and progress bar. The isPaused and isCanceled flags are shared by the timers and the buttons:
 * once a handler sets either one, the running timer cancels itself at its next tick and keeps the
 * last remaining time in timeRemaining. The continue button starts a fresh timer from that stored
 * value. The side buttons stop the countdown and jump to the previous or next screen through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.exercise.M8;

public class P8  extends Fragment {

    /**
     * Name of the preceding exercise, spoken when the user goes back to its screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Dia12.timePause; also the divisor that scales
     * remaining milliseconds into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the side buttons and onPause; each tick checks it and cancels the timer
     * once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the side buttons and cleared again only by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continue starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia12 static fields must be filled before this fragment is created; the 07 entry is
        // the previous exercise and the 08 entries describe the upcoming one.
        ejercicio0Name= Dia12.ejercicio07;
        ejercicioName= Dia12.ejercicio08;
        ejercicioDesc= Dia12.desc08;
        ejercicioGif= Dia12.gif08;
        ejercicioVideo= Dia12.video08;

        TextView tituloTV= view.findViewById(R.id.titulo);
        tituloTV.setText(ejercicioName);

        gifImageView= view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView= view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Height is in pixels and takes effect when the view is first laid out, because the view
        // is not attached yet.
        params.height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String title= ejercicioName;
        final String desc= ejercicioDesc;
        final String gif= ejercicioGif;
        final String video= ejercicioVideo;

        LinearLayout info= view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown; after returning, the user
                // resumes it with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent); // Open Activity navigate
            }
        });

        TextView textPause= view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration= Integer.parseInt(Dia12.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicializar
        long time = duration * 1000;

        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if(!isPaused && !isCanceled) {
                    // Integer division truncates, so 9950 ms left shows "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Dividing by duration*10 turns the remaining milliseconds into a percentage
                    // of the rest. With duration 10, this gives 10000/100 = 100 at the start and
                    // 5000/100 = 50 halfway. The bar is rotated 180 degrees, so it drains in the
                    // flipped direction.
                    int pro = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(pro);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer for good; continue creates a new timer instead of
                    // restarting this one.
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // Pito al inicio
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        ImageView pause= view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
            }
        });

        // Back button: announces the previous exercise, stops the countdown and opens M7.
        ImageView listaEj= view.findViewById(R.id.left);
        listaEj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M7());
            }
        });

        // Skip button: ends the rest early and opens M8 as the finish would, but without the
        // whistle.
        ImageView siguiente= view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M8());
            }
        });

        ImageView continuar= view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }

                // Clearing both flags lets the new timer's ticks run; the old timer has already
                // cancelled itself.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Inicializar
                long timeRem = timeRemaining;

                // Counts down only what was left, while progress still divides by the full
                // duration, so the bar resumes at the same level.
                new CountDownTimer(timeRem, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int pro = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(pro);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one moves to M8 without the
                        // whistle or the spoken name.
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();

        // The animation restarts whenever the fragment becomes visible, but the countdown stays
        // paused until continue is pressed.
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
        // Leaving the foreground pauses the countdown as well as the animation.
        isPaused = true;
    }
    /**
     * Swaps the given fragment into the activity's content_main container without adding it to the
     * back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
