/*
 * Shows the rest countdown before the exercise stored in M05Act's fields numbered 02. It shows
 * that exercise's title and GIF and counts down M05Act.timePause seconds. The countdown and the
 * buttons share the isPaused, isCanceled and timeRemaining fields. The pause, info, left and right
 * buttons and onPause raise a flag, and a running timer cancels itself on its next tick when it
 * sees either flag. Continue clears both flags and starts a new timer from timeRemaining. When a
 * timer reaches zero, or on left or right, loadFragment replaces this fragment in content_main
 * with M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.w.M2;

public class P2 extends Fragment {
    /**
     * ejercicioName and the fields after it describe the exercise this pause leads into;
     * ejercicio0Name holds the entry numbered 01 and is only spoken by the left button.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;
    /**
     * Both timers check this on every tick, so pausing takes effect within one 100 ms tick rather
     * than at once.
     */
    private boolean isPaused = false; // Variable para verificar si la cuenta regresiva está pausada o no
    private boolean isCanceled = false; // Variable para verificar si el contador se ha cancelado o no
    /**
     * Only unpaused ticks write this, so it holds the last value shown on screen; it stays 0 until
     * the first tick runs.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante del contador

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // All exercise data is read from static fields of M05Act, so those fields must be filled
        // before this fragment is created.
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M05Act.ejercicio01;
        ejercicioName = M05Act.ejercicio02;
        ejercicioDesc = M05Act.desc02;
        ejercicioGif = M05Act.gif02;
        ejercicioVideo = M05Act.video02;

        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the second step marker with a red tint; layout params heights are in pixels,
        // so this sets 100 px.
        ImageView imageView2 = rootView.findViewById(R.id.ejer2);
        imageView2.setImageResource(R.drawable.ic_ejercicios);
        imageView2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView2.getLayoutParams().height = 100; // Establecer la altura deseada del ImageView

        // Obtener los valores de cada elemento y asignarlos a las variables correspondientes
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // The final locals above let the anonymous listener capture the exercise values as they
        // were when the view was built.
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the GIF and the countdown before the detail screen opens, so the rest
                // does not run out while it is shown; only continue restarts it.
                gifImageView.stopAnimation();
                isPaused = true; // Pausa la cuenta regresiva
                // DetailActCls receives the exercise under the keys titulo, desc, gif and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textviewpausa = rootView.findViewById(R.id.textPausa);
        textviewpausa.setText(R.string.preparate);

        // The voz and pito flags read below both count as on when the user never set them.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException on a non-numeric timePause, which stops view
        // creation. The value must also be nonzero, because the progress formula divides by it.
        duration = Integer.parseInt(M05Act.timePause); // segundos
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn in the opposite direction as it empties.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is formed in int and then widened to long; 30 seconds gives 30000 ms.
        long timeInMilliseconds = duration * 1000;

        //Boton de pausa----------------------------------------
        ImageView pausaImageView = rootView.findViewById(R.id.pausa);
        pausaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only sets the flag; the timer notices it on its next tick and cancels itself,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true; // Pausa la cuenta regresiva

                if (sharedPref.getBoolean("voz", true)) {
                    String textoPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoPausa);
                }

            }
        });

        // Boton Izquierda----------------------------------------
        ImageView leftImageView = rootView.findViewById(R.id.left);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised so the running timer stops before this fragment is
                // replaced. The name of the previous entry is announced and M1 is loaded.
                isPaused = true; // Pausa la cuenta regresiva
                isCanceled = true; // Cancela el contador

                if (sharedPref.getBoolean("voz", true)) {
                    String textoAnterior = ejercicio0Name;
                    ttsManager.initQueue(textoAnterior);
                }
                loadFragment(new M1());
            }
        });

        // Boton Derecha-------------------------------------------
        ImageView rightImageView = rootView.findViewById(R.id.right);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the left button, but announces the exercise this pause leads into and
                // loads M2, skipping the rest of the countdown.
                isPaused = true; // Pausa la cuenta regresiva
                isCanceled = true; // Cancela el contador

                if (sharedPref.getBoolean("voz", true)) {
                    String textoSiguiente = ejercicioName;
                    ttsManager.initQueue(textoSiguiente);
                }
                loadFragment(new M2());
            }
        });

        // Boton de continuar------------------------------------
        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reanudar la cuenta regresiva desde donde se pausó
                if (sharedPref.getBoolean("voz", true)) {
                    String textoReanudar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoReanudar);
                }
                // The flags must be cleared before the new timer starts; otherwise its first tick
                // would see them and cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reanudar el contador

                long millisRemaining = timeRemaining; // Tiempo restante del contador
                // Each resume builds a fresh timer from timeRemaining. No reference to the earlier
                // timer is kept, and that timer stops only by seeing a flag on its own tick.
                new CountDownTimer(millisRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el contador si está pausado o cancelado
                        } else {
                            // Actualizar la UI u otras tareas
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Sincronizar el progreso con el tiempo transcurrido
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The divisor still uses the full duration, not millisRemaining. The
                            // bar therefore continues from where it stopped instead of refilling.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle or speech and
                        // does not clear the bar before switching.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Crea un nuevo contador con el tiempo total y actualiza cada 100 milisegundos
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // No reference to this timer is kept after start, so this check is the only way
                // the buttons and onPause can stop it.
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el contador si está pausado o cancelado
                } else {
                    // Actualizar la UI u otras tareas
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Sincronizar el progreso con el tiempo transcurrido
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The seconds text rounds down, so 2900 ms shows 2. Progress is the remaining
                    // share in percent: duration 30 gives a divisor of 300, and 15000 ms left
                    // gives 50.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // Lógica a ejecutar cuando el tiempo llega a cero
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                // Announces the exercise that follows, then empties the bar before switching to
                // M2.
                if (sharedPref.getBoolean("voz", true)) {
                    String textoSiguiente = ejercicioName;
                    ttsManager.initQueue(textoSiguiente);
                }
                // Otras acciones a realizar al llegar a cero
                progressBar.setProgress(0); // Establecer el progreso en cero

                loadFragment(new M2());
            }
        };

        // Inicia la cuenta regresiva
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible. If onPause had raised isPaused,
        // the countdown stays stopped until continue is pressed.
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
        // Detener la cuenta regresiva cuando se pausa
        gifImageView.stopAnimation();
        // Leaving the foreground pauses the countdown. onResume is not overridden, so only the
        // continue button clears this flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        // commit() schedules the replacement of whatever fills content_main rather than running it
        // at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
