/*
 * Runs the rest countdown shown before an exercise. It shows the name and GIF taken from the Dia10
 * "09" fields, counts down Dia10.timePause seconds in a timer text and a progress bar, and then
 * replaces itself in content_main with a new M9. The click handlers and the countdown timers share
 * isPaused, isCanceled and timeRemaining. A handler stops the running timer by setting a flag, and
 * that timer cancels itself on its next tick. Continuar starts a fresh timer from timeRemaining.
 * The info button opens DetailActCls with the exercise's texts, and left and right jump straight
 * to M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.w.M9;

public class P9 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from Dia10.timePause. This one value gives the countdown length in
     * milliseconds and the divisor that turns the time left into a percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * The timer callbacks read isPaused and isCanceled. Setting either one makes the running timer
     * cancel itself on its next tick. Only continuar clears them again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the last tick that was not stopped, so continuar can
     * restart from it. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name takes the 08 entry, so the left button can speak the name for the step it
        // moves back to.
        ejercicio0Name = Dia10.ejercicio08;
        ejercicioName = Dia10.ejercicio09;
        ejercicioDesc = Dia10.desc09;
        ejercicioGif = Dia10.gif09;
        ejercicioVideo = Dia10.video09;


        // Encuentra el TextView
        textView = rootView.findViewById(R.id.titulo);

        // Establece el título en el TextView
        textView.setText(ejercicioName);


        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Con Glide
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Encuentra el ImageView para ejer
        ImageView imageEjer = rootView.findViewById(R.id.ejer9);

        // Cambia la imagen programáticamente
        imageEjer.setImageResource(R.drawable.ic_ejercicios);
        imageEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params measure height in pixels. The change is made before the view is attached,
        // so it takes effect at the first layout pass.
        imageEjer.getLayoutParams().height = 100; // Establece la altura


        // These locals are effectively final, so the info listener can capture them. It sends the
        // values as they were when the view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        // Abre el detalle del ejercicio al pulsar info
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detener la animación del GifImageView
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open. Coming back does not
                // restart the timer; the user has to press continuar.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);

        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer. For example, "20" gives 20.
        duration = Integer.parseInt(Dia10.timePause);


        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotar el ProgressBar
        progressBar.setRotation(180);

        // The textView field now points at the timer view, and every tick writes to this
        // reference. The title keeps the text it was given earlier.
        textView = (TextView) rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración en milisegundos
        long duracionCuentaAtras = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only a flag is set here. The timer runs until its next tick sees the flag and
                // cancels, and timeRemaining keeps the value from the tick before.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }

            }


        });

        // Encuentra la ImageView con el ID "left"
        ImageView left = rootView.findViewById(R.id.left);

        // Establece el listener de clic para la ImageView
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running countdown cancels itself instead of going on
                // to its own onFinish after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                // Voice prompts are on when the "voz" preference is true or has never been stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicio0Name;
                    ttsManager.initQueue(sound);
                }
                loadFragment(new M8());
            }
        });

        // Encuentra la ImageView con el ID "right"
        ImageView right = rootView.findViewById(R.id.right);

        // Establece el listener de clic para la ImageView
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the rest of the pause. It speaks the upcoming exercise's name and replaces
                // this fragment with a new M9.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                loadFragment(new M9());
            }
        });


        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar el nuevo temporizador
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Porcentaje restante del tiempo total
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // The resumed timer goes straight to M9, without the whistle or voice that the
                    // first timer's onFinish plays.
                    public void onFinish() {
                        loadFragment(new M9());

                    }
                }.start();


            }

        });


        // The main countdown starts as soon as the view is built, before the fragment is shown.
        new CountDownTimer(duracionCuentaAtras, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Porcentaje restante del tiempo total
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Capturando el tiempo restante aquí
                }
            }


            public void onFinish() {


                // The whistle plays when the "pito" preference is true or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }

                // Clears the bar, because the last tick may have left a small nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M9());

            }
        }.start();



        return rootView;
    }

    /**
     * Pairs with onStop. Only the animation restarts here; a countdown stopped by onPause stays
     * stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el fragmento comienza
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento se detiene
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación cuando el fragmento se pausa
        gifImageView.stopAnimation();
        // Leaving the screen stops the countdown on its next tick, so nothing can load the next
        // fragment in the background.
        isPaused = true;  // Establecer isPaused a true cuando el fragmento se pausa

    }

    /**
     * Replaces whatever is in content_main and commits. getActivity() must not be null, so this
     * works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
