/*
 * Runs the rest pause before the seventh exercise of the M4_5Activity routine. It reads the
 * exercise's name, description, GIF and video from that activity's static fields, shows a
 * countdown of M4_5Activity.timePause seconds, and at zero whistles, speaks the next exercise name
 * and replaces itself with Exercise07Fragment. The timers and the click handlers share isPaused,
 * isCanceled and timeRemaining. A pause or exit only sets a flag, and the running timer then
 * cancels itself on its next tick. The continue button starts a fresh timer from the last saved
 * timeRemaining, and speech and whistle each depend on a preference that defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.Exercise06Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise.Exercise07Fragment;

/**
 * Rest screen shown before the seventh exercise: counts down the pause from M4_5Activity.timePause
 * and then replaces itself with Exercise07Fragment. The left and right buttons jump to Exercise06Fragment or Exercise07Fragment at once.
 */
public class P7 extends Fragment {
    /**
     * Pause length in whole seconds; it is also the base of the divisor that turns remaining
     * milliseconds into a progress percentage.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Name of the sixth exercise, spoken when the left button goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Read by whichever timer is running. Once a tick sees either flag set, that timer cancels
     * itself for good, so resuming always needs a new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran. It starts at 0 and is the start value for
     * the timer built by the continue button.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name=M4_5Activity.ejercicio06;
        ejercicioName=M4_5Activity.ejercicio07;
        ejercicioDesc=M4_5Activity.desc07;
        ejercicioGif=M4_5Activity.gif07;
        ejercicioVideo=M4_5Activity.video07;
        TextView txnombre = rootView.findViewById(R.id.titulo);
        txnombre.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer7 = rootView.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);

        // Tints the ejer7 indicator dark red and sets its layout height to 100 pixels.
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;

        // Captures the exercise details in final locals for the info listener below.
        final String titu=ejercicioName;
        final String desc=ejercicioDesc;
        final String gif=ejercicioGif;
        final String video=ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only stops the countdown. Returning from DetailActCls does not restart it; the
                // user has to press continue.
                isPaused = true; // Pausar la cuenta regresiva
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        ttsManager = new TTSManager();
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, so the view would not be created.
        duration = Integer.parseInt(M4_5Activity.timePause); // seconds
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains toward the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager.init(getContext());
        // The product is computed in int arithmetic and then widened, so 30 seconds gives 30000
        // ms.
        long endTime = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true; // Pausar la cuenta regresiva
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta regresiva
                // Setting both flags makes the running timer cancel on its next tick instead of
                // reaching onFinish and loading Exercise07Fragment after the user has gone back.
                isCanceled=true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio = ejercicio0Name; // Obtener el nombre del ejercicio anterior
                    ttsManager.initQueue(ejercicio); // Decir el nombre del ejercicio anterior
                }
                loadFragment(new Exercise06Fragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar la cuenta regresiva
                // Set before navigation so the timer cannot also load Exercise07Fragment later.
                isCanceled=true;
                if (sharedPref.getBoolean("voz",true)) {
                    String ejercicio = ejercicioName; // Obtener el nombre del siguiente ejercicio
                    ttsManager.initQueue(ejercicio); // Decir el nombre del siguiente ejercicio
                }
                loadFragment(new Exercise07Fragment());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags are cleared so the new timer's ticks are not cancelled straight away.
                isPaused = false; // Reanudar la cuenta regresiva
                isCanceled=false;
                // Crear un nuevo contador regresivo con el tiempo restante

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Si la cuenta regresiva está pausada, dejará de actualizar
                        if (isPaused || isCanceled) {
                            cancel();
                            return; // Cancelar el contador regresivo
                        }
                        // Shows whole seconds, truncated: 2900 ms shows "2", so the label reads 0
                        // during the last second.
                        textView.setText(String.valueOf(millisUntilFinished/1000));
                        // Gives the percent of the pause left. With duration 30 the divisor is
                        // 300, so 30000 ms gives 100 and 15000 ms gives 50.
                        int i = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(i);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }

                    public void onFinish() {
                        loadFragment(new Exercise07Fragment());
                    }
                }.start();
            }});



        // The first timer starts as soon as the view is built and ticks every 100 ms until endTime
        // has passed or a flag stops it.
        new CountDownTimer(endTime, 100) {

            public void onTick(long millisUntilFinished) {
                // Si la cuenta regresiva está pausada, dejará de actualizar
                if (isPaused || isCanceled) {
                    cancel();
                    return; // Cancelar el contador regresivo
                }
                textView.setText(String.valueOf(millisUntilFinished/1000));
                int i = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(i);
                timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
            }

            public void onFinish() {
                // The whistle plays only when the pito preference is on, and it defaults to true.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                // Makes the same replacement as the right button, here triggered by the timer
                // reaching zero.
                loadFragment(new Exercise07Fragment());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation(); // Iniciar la animación GIF cuando el fragmento se muestra
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación GIF cuando el fragmento se oculta
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación GIF cuando se pausa la actividad
        // Leaving the screen pauses the countdown as well. Coming back does not resume it, since
        // onStart only restarts the GIF and only the continue button builds a new timer.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container with the given fragment,
     * which removes this pause screen. No back-stack entry is added, and commit() schedules the
     * transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

}
