/*
 * Runs the timed rest screen that leads into the fourth exercise of the Ent02 routine. It reads
 * that exercise's name, description, GIF and video, plus the rest length, from static fields of
 * Ent02Act. A CountDownTimer started in onCreateView counts seconds and a reversed progress bar
 * down, then whistles and speaks the exercise name if the "pito" and "voz" preferences allow, and
 * swaps in M4. The isPaused and isCanceled flags are shared by the buttons, onPause and every
 * timer tick, so a running timer stops itself. timeRemaining carries the time left into the timer
 * that continue starts, while the arrow buttons jump back to M3 or ahead to M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M4;

public class P4 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds from Ent02Act.timePause; it scales both the total milliseconds
     * and the progress divisor.
     */
    private int duration;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Holds ejercicio03, the previous exercise, spoken only by the left button before it loads M3.
     */
    String ejercicio0Name;

    private TTSManager ttsManager = null;
    /**
     * Read by every running timer on each tick, which cancels itself when set; pause, info, both
     * arrow buttons and onPause set it, and only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set it and only continue clears it; it stops a timer just as isPaused
     * does.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick and the start value for the continue timer; it
     * remains 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent02Act.ejercicio03;
        ejercicioName = Ent02Act.ejercicio04;

        ejercicioDesc = Ent02Act.desc04;
        ejercicioGif = Ent02Act.gif04;
        ejercicioVideo = Ent02Act.video04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this exercise's slot, ejer4, with the tinted icon and a height of 100 raw pixels
        // set before layout.
        ImageView user_image = rootView.findViewById(R.id.ejer4);
        user_image.setImageResource(R.drawable.ic_ejercicios);
        user_image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        user_image.getLayoutParams().height = 100;

        // Final copies captured by the info listener, so the detail screen receives the values
        // read at view creation.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops the GIF and flags a pause, so the countdown cancels on its
                // next tick and stays stopped until continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        ImageView pausaButton = rootView.findViewById(R.id.pausa);

        // Obtiene la referencia a SharedPreferences y la duración
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause has to parse as an integer, or parseInt throws NumberFormatException while the
        // view is being created.
        duration = Integer.parseInt(Ent02Act.timePause);

        // Referencia al ProgressBar y al TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Establece la rotación a 180 grados para invertir la direccion
        textView = rootView.findViewById(R.id.timer);

        // Inicialización del Text Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For timePause "20" this gives 20000 ms and a divisor of 200, so 12500 ms left shows "12"
        // and progress 62.
        long millisInFuture = duration * 1000; // duración en milisegundos
        long countDownInterval = duration * 10; // divisor para que el progreso vaya de 100 a 0

        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //me Detengo el gif
                gifImageView.stopAnimation();
                // The timer is not stopped here directly; it cancels itself on its next tick, and
                // timeRemaining keeps its last value.
                isPaused = true;
                // Verifica la configuración de voz en SharedPreferences
                boolean voz = sharedPref.getBoolean("voz", true); // El segundo parámetro es el valor por defecto

                if (voz) {
                    String desPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(desPausa);
                }
            }
        });

        ImageView leftButton = rootView.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself rather than keep
                // ticking after the fragment is replaced.
                isPaused = true;
                isCanceled = true;
                // Verifica la configuración de voz en SharedPreferences
                boolean voz = sharedPref.getBoolean("voz", true); // El segundo parámetro es el valor por defecto

                if (voz) {
                    // Speaks the previous exercise's name, the one M3 shows.
                    String audio = ejercicio0Name;
                    ttsManager.initQueue(audio);
                }
                Fragment fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView rightButton = rootView.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Verifica la configuración de voz en SharedPreferences
                boolean voz = sharedPref.getBoolean("voz", true); // El segundo parámetro es el valor por defecto

                if (voz) {
                    // Gives the same spoken name as a finished rest, but without the whistle and
                    // without waiting.
                    String audio = ejercicioName;
                    ttsManager.initQueue(audio);
                }
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView continuarButton = rootView.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verifica la configuración de voz en SharedPreferences
                boolean voz = sharedPref.getBoolean("voz", true); // El segundo parámetro es el valor por defecto

                if (voz) {
                    String desRefresh = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(desRefresh);
                }
                // Reinicia el CountDownTimer con el tiempo restante
                gifImageView.startAnimation();

                // The flags must be cleared first, since the new timer's onTick cancels
                // immediately while either is set.
                isPaused = false;
                isCanceled = false;

                // No timer is resumed; a new one starts from the last recorded milliseconds.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor still comes from the full rest length, so after a resume
                            // the bar continues from where it stopped instead of refilling.
                            int progress = (int) (millisUntilFinished / countDownInterval);
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This path only loads M4; the whistle and spoken name belong to the first
                        // timer's finish.
                        Fragment fragment = new M4();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Inicialización del Countdowm timer
        new CountDownTimer(millisInFuture, 100) {
            // Checks the shared flags before anything else, so a pause or move away cancels the
            // timer from inside its own callback; otherwise it shows truncated seconds and stores
            // the time left.
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / countDownInterval);
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            // Missing "pito" or "voz" preferences count as on; the bar is then set to 0 before M4
            // takes over the container.
            @Override
            public void onFinish() {
                // Reproduce el silbato solo si la configuración de "pito" es verdadera
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Mostrar el audio solo si la configuración de "voz" es verdadera
                if (sharedPref.getBoolean("voz", true)) {
                    String mensajeExe = ejercicioName;
                    ttsManager.initQueue(mensajeExe);
                }

                // Código para actualizar el progreso a 0
                progressBar.setProgress(0);

                // Llama a la función loadFragment desde el fragmento actual
                Fragment fragment = new M4();
                loadFragment(fragment);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown halted by onPause waits for continue to clear
        // isPaused.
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
        // Flagging the pause makes the countdown stop whenever this fragment is paused, including
        // when the detail screen opens over it.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main without a back stack entry. It requires an attached
     * activity because getActivity() is null otherwise, and commit() throws IllegalStateException
     * after the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        // Obtiene el administrador de fragmentos
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Inicia una transacción de fragmentos
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplaza el contenedor de fragmentos con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Realiza la transacción
        fragmentTransaction.commit();
    }
}
