/*
 * Shows a countdown rest screen before the fifteenth exercise of the day, taking its name,
 * description, GIF and video from Dia25 statics and its length in seconds from Dia25.timePause. A
 * CountDownTimer created in onCreateView ticks every 100 ms, refreshing a seconds label and a
 * progress bar. On finishing it whistles, speaks the exercise name and swaps in M15. The shared
 * flags isPaused and isCanceled, set by buttons and onPause, make any running timer cancel itself
 * on its next tick. The continue button then builds a new timer from timeRemaining, the value
 * stored by the last unflagged tick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M15;

public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Name of the preceding exercise, spoken when the left button returns to M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Checked by every tick of either timer. Once the pause, info or arrow buttons or onPause set
     * it, that timer cancels itself and never resumes; only a new timer from continue carries on.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons so a live timer cancels before its onFinish can load M15
     * over the fragment just chosen; continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the most recent tick that ran with both flags clear. It stays 0
     * until such a tick has run, and continue restarts from it.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once from Dia25's static fields when the view is built, so later changes to Dia25
        // are not picked up by this fragment.
        ejercicio0Name = Dia25.ejercicio14;
        ejercicioName = Dia25.ejercicio15;
        ejercicioDesc = Dia25.desc15;
        ejercicioGif = Dia25.gif15;
        ejercicioVideo = Dia25.video15;

        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide only loads the GIF source; the lifecycle methods and listeners control whether it
        // animates.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Gives the ejer15 view the exercise icon tinted dark red and a height of 100 pixels
        // through its existing layout params.
        ImageView img = rootView.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        // Final copies passed as extras by the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        // Viewing details stops the GIF and pauses the countdown, which remains stopped after
        // returning until continue is pressed.
        info.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView texto = rootView.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer, so no timer is started
        // in that case.
        duration = Integer.parseInt(Dia25.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Girar el ProgressBar 180 grados
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // A duration of 45, for instance, yields 45000 ms, updated every 100 ms.
        long millisInFuture = duration * 1000; // Duración de la pausa en milisegundos
        int countDownInterval = 100; // Actualización cada 100 milisegundos

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Every spoken prompt here checks the "voz" preference, treating a missing value
                // as true.
                boolean soundOn = sharedPref.getBoolean("voz", true);
                if (soundOn) {
                    String startEx = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(startEx);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both flags set, the running timer cancels itself on its next tick rather
                // than reaching onFinish and loading M15 after the user went back.
                isPaused = true;
                isCanceled = true;
                boolean soundOn = sharedPref.getBoolean("voz", true);
                if (soundOn) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                // Loads the previous exercise's fragment without a back stack entry.
                loadFragment(new M14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the pause early: the timer is stopped via the flags, the upcoming exercise
                // name is spoken, and M15 is loaded immediately.
                isPaused = true;
                isCanceled = true;
                boolean soundOn = sharedPref.getBoolean("voz", true);
                if (soundOn) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M15());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean soundOn = sharedPref.getBoolean("voz", true);
                if (soundOn) {
                    String startEx = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(startEx);
                }

                gifImageView.startAnimation();
                // Both flags must be clear before the new timer exists, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;
                // Iniciar la cuenta regresiva desde el punto en que se pausó
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza la barra de progreso
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // A flag raised after this timer began ends it here; another continue
                            // press creates a fresh timer from timeRemaining.
                            cancel();
                        }
                    }

                    // This resumed countdown moves straight to M15, skipping the whistle, spoken
                    // name and progress reset done by the first timer's onFinish.
                    @Override
                    public void onFinish() {
                        // Cambiar al siguiente fragmento
                        loadFragment(new M15());
                    }
                };
                {
                    countDownTimer.start();
                }
            }
        });

        // Iniciar cuenta atrás
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            // This is the countdown active when the screen opens; its ticks follow the same rules
            // as the resumed timer.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The bar value is the percent of the pause left: with duration 45 and 9000 ms
                    // remaining, 9000 / 450 = 20. The seconds label truncates, so 4999 ms shows 4.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // After cancelling, this timer never restarts; resuming relies on continue
                    // creating another.
                    cancel();
                }
            }

            // Runs only when no tick saw a flag set. The "pito" preference gates the whistle and
            // "voz" the spoken name, each defaulting to true.
            @Override
            public void onFinish() {
                // Cambiar al siguiente fragmento
                boolean soundOn = sharedPref.getBoolean("pito", true);
                if (soundOn) {
                    SoundPool.playWhistle(getContext());
                }
                boolean soundOn2 = sharedPref.getBoolean("voz", true);
                if (soundOn2) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Resets the bar so it does not keep the last tick's value while the fragment is
                // replaced.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        };
        {
            // Counting begins when the view is created rather than when the fragment is shown.
            countDownTimer.start();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación del GifImageView
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GifImageView
        gifImageView.stopAnimation();
    }

    /**
     * Setting isPaused here halts the countdown when the fragment leaves the foreground. onStart
     * only restarts the GIF, so the timer waits for continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Pausar la animación del GifImageView
        gifImageView.stopAnimation();
        // Pausar la cuenta regresiva
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with a plain commit and no back stack entry. It
     * needs a non-null getActivity(), so the fragment must still be attached when a timer or
     * button calls it.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
