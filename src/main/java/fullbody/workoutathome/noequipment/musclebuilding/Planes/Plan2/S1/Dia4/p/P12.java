/*
 * Runs the timed rest screen tied to day 4's exercise 12. It shows that exercise's title, GIF and
 * marker, then counts down Dia04ActTime.timePause seconds, refreshing a seconds label and a
 * percentage progress bar on each tick. The click handlers, the lifecycle callbacks and the timer
 * share the flags isPaused and isCanceled: a tick that finds either flag set cancels its own
 * timer. timeRemaining holds the last live value so that the continue button can start a fresh
 * timer from it. loadFragment replaces whatever is in content_main with M11 or M12 through the
 * activity's support FragmentManager, without adding to the back stack.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P12 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds. It is also the base of the progress percentage, so the tick
     * arithmetic divides by zero if it is 0.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right buttons and by onPause. Only the continue button
     * clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, together with isPaused, so the running timer stops
     * before this fragment is replaced.
     */
    private boolean isCanceled = false ;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0 and becomes the start value of
     * any timer created by the continue button.
     */
    private long timeRemaining = 0;

    /**
     * Name of exercise 11, spoken when going back to M11. The other four strings describe exercise
     * 12.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The static fields are read once, when the view is built, so later reassignments in
        // Dia04ActTime don't reach this screen.
        ejercicio0Name = Dia04ActTime.ejercicio11 ;
        ejercicioName = Dia04ActTime.ejercicio12 ;
        ejercicioDesc = Dia04ActTime.desc12 ;
        ejercicioGif = Dia04ActTime.gif12 ;
        ejercicioVideo = Dia04ActTime.video12 ;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        String gifPath = ejercicioGif;
        // Glide loads the GIF path or URL into the view, tied to this fragment's lifecycle.
        Glide.with(this).load(gifPath).into(gifImageView);

        ImageView ejerCirculo =  view.findViewById(R.id.ejer12);
        ejerCirculo.setImageResource(R.drawable.ic_ejercicios);
        // Tints the ejer12 marker with color_rojo_dark. The height set next is in pixels, as
        // LayoutParams sizes are.
        ejerCirculo.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejerCirculo.getLayoutParams().height = 100;

        // Local copies that the anonymous click listener below captures. Java requires them to be
        // effectively final.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout informacion= view.findViewById(R.id.info);
        informacion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Pausing before opening the detail activity makes the timer cancel at its next
                // tick. On return, the rest stays stopped until continue is pressed.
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


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener la instancia de SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, and the view is then never returned.
        duration = Integer.parseInt(Dia04ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar empties in the opposite direction while the computed
        // progress falls from about 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // TTS is initialised here, before any handler or timer callback can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is computed in int and then widened to long. For example, 30 seconds gives
        // 30000 ms.
        long milisegundos = duration * 1000;

        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Detener la animación del GIF

                // The timer is not cancelled here; its next tick sees the flag and cancels itself.
                isPaused = true;

                // Speech is on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });
        ImageView lleft = view.findViewById(R.id.left);
        lleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so that the timer cancels itself on its next tick rather than
                // updating a screen that is being replaced.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String al11 = ejercicio0Name ;
                    ttsManager.initQueue(al11);
                }

                // Goes back to M11, which matches the exercise 11 name just spoken.
                Fragment nuevoFragmento = new M11();
                loadFragment(nuevoFragmento);
            }
        });

        ImageView lright = view.findViewById(R.id.right);
        lright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String al12 = ejercicioName ;
                    ttsManager.initQueue(al12);
                }

                // Skips whatever rest is left and goes straight to M12.
                Fragment nuevoFragmento = new M12(); // Obtén el fragmento correspondiente
                loadFragment(nuevoFragmento);
            }
        });

        ImageView rcontinuar = view.findViewById(R.id.continuar);
        rcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation(); // Iniciar la animación del GIF

                // Both flags are cleared so that the new timer's ticks pass the check. The new
                // timer starts from the saved timeRemaining, so after a pause at 12400 ms it first
                // shows 12.
                isPaused = false;
                isCanceled = false;

                // Iniciar el CountDownTimer con el tiempo total restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long remainingTime) {
                        if (!isPaused && !isCanceled) {
                        // Actualizar la interfaz de usuario con el tiempo restante
                        textView.setText(String.valueOf(remainingTime / 1000));
                        // Same formula as the first timer: remaining milliseconds over duration *
                        // 1000, times 100.
                        int progreso = (int) (remainingTime / (duration * 10));
                        progressBar.setProgress(progreso);
                        timeRemaining = remainingTime; // Actualizar el tiempo total restante
                        } else {
                        cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, reaching the end here plays no whistle or speech
                        // before loading M12.
                        Fragment nuevoFragmento = new M12();
                        loadFragment(nuevoFragmento);
                    }
                }.start();

            }
        });

        // Crear un objeto CountDownTimer para contar el tiempo
        new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long remainingTime) {
                // Ticks are requested every 100 ms. While neither flag is set, the displayed
                // seconds are truncated, so 2999 ms shows 2; otherwise the timer cancels itself.
                if (!isPaused && !isCanceled) {
                // Actualizar la interfaz de usuario con el tiempo restante
                textView.setText(String.valueOf(remainingTime / 1000));
                // Percentage of rest left. For example, with duration 30 and 15000 ms left, 15000
                // / 300 gives 50.
                int progreso = (int) (remainingTime / (duration * 10));
                progressBar.setProgress(progreso);
                // Saved on every live tick so that continue can restart from the last displayed
                // value.
                timeRemaining = remainingTime; // Guardar el tiempo restante actual
                } else {
                cancel();
                }
            }

            @Override
            public void onFinish() {
                // Acciones a realizar cuando se complete el contador
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays unless the "pito" preference is stored as false.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String al12 = ejercicioName ;
                    ttsManager.initQueue(al12);
                }

                // The bar is reset because the last tick may have left a small non-zero value.
                progressBar.setProgress(0);

                // Crear una instancia del nuevo fragmento que deseas cargar
                Fragment nuevoFragmento = new M12(); // Obtén el fragmento correspondiente
                // When time is up, moves on to M12 after the whistle and the spoken exercise name.
                loadFragment(nuevoFragmento);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown stays stopped if onPause set isPaused earlier.
        gifImageView.startAnimation(); // Iniciar la animación del GIF cuando el Fragment se inicia
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF cuando el Fragment se detiene
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF cuando el Fragment se pausa
        // Leaving the screen also pauses the countdown, which resumes only through the continue
        // button.
        isPaused = true;
    }


    // Método para cargar un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Crear una transacción de fragmento
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el fragmento actual con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Realizar la transacción
        fragmentTransaction.commit();
    }
}
