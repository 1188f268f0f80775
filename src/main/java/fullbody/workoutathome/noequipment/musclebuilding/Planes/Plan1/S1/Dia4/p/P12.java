package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.p;

import android.annotation.SuppressLint;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest screen shown before exercise 12 of this day. It counts down the rest time and then moves on
 * to M12 automatically; the user can also pause, resume, skip forward or go back.
 */
@SuppressWarnings("deprecation")
public class P12 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the exercise before this rest. It is spoken when the user goes back to M11.
     */
    String ejercicio0Name;


    /**
     * The countdown is never cancelled directly from outside. Setting this flag makes the running
     * timer cancel itself on its next tick, up to 100 ms later.
     */
    private boolean isPaused = false; //Bandera para controlar la pausa o reanudación del contador
    /**
     * Holds the value from the last tick that ran while the timer was active. The continue button
     * restarts the countdown from here.
     */
    private long timeRemaining = 0; //Variable para guardar el tiempo restante

    private boolean isCanceled = false; //Bandera de cancelación del contador
    private int duration;


    @SuppressLint({"WrongThread", "RestrictedApi"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Item 11 is the exercise before this rest and item 12 the one after it. These indexes
        // must match M11 and M12 used below.
        ejercicio0Name = Dia04ActTime.ejercicio11;
        ejercicioName = Dia04ActTime.ejercicio12;
        ejercicioDesc = Dia04ActTime.desc12;
        ejercicioGif = Dia04ActTime.gif12;
        ejercicioVideo = Dia04ActTime.video12;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value is in pixels, not dp, so the size on screen depends on the device density.
        ejer12.getLayoutParams().height = 100;


        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view2) {

                //Parar movimiento de gif
                gifImageView.stopAnimation();
                // The detail activity covers this screen, so the countdown stops here. It only
                // goes on after the continue button is pressed.
                isPaused = true;

                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo", titu);
                detailAct.putExtra("desc", des);
                detailAct.putExtra("gif", g);
                detailAct.putExtra("video", v);
                startActivity(detailAct);
            }
        });


        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timePause must hold a plain integer string, or parseInt throws NumberFormatException. It
        // must also be nonzero, because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia04ActTime.timePause); // Duración del temporizador en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned upside down, so it shrinks from the other end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, 30 s gives 30 * 1000 = 30000 ms.
        long millisInFuture = duration * 1000; // Convertir la duración a milisegundos
        long countDownInterval = 100; // Intervalo de tiempo para decrementar el contador visual (0.1 segundos)



        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                //Parar movimiento de gif
                gifImageView.stopAnimation();

                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String pausaString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausaString);
                }
            }
        });


        ImageView iconLeft = view.findViewById(R.id.left);
        iconLeft.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {


                // Cancelling keeps the timer's onFinish from firing later and loading M12 over the
                // fragment chosen here.
                isPaused = true;
                isCanceled = true; //desactivar el contador

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicio0Name);
                }

                // Goes back to the previous exercise and announces it by name.
                loadFragment(new M11());
            }
        });

        ImageView iconRight = view.findViewById(R.id.right);
        iconRight.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                isPaused = true;
                isCanceled = true; //desactivar el contador

                if (sharedPref.getBoolean("voz", true)) {

                    // Announces the exercise that is about to start, the same way the natural end
                    // of the countdown does.
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M12());
            }
        });

        ImageView iconCont = view.findViewById(R.id.continuar);
        iconCont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {

                    String weiterString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiterString);
                }

                //Reanudar movimiento del gif
                gifImageView.startAnimation();

                // Both flags must be cleared before the new timer starts. Otherwise its first tick
                // would cancel it at once.
                isPaused = false; // cambiar el valor a false para reanudar el contador
                isCanceled = false; // desactivar bandera

                // Reanudar el contrador desde el último tiempo guardado
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, countDownInterval) {
                    @SuppressLint("RestrictedApi")
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) { // Verificar la bandera isPaused y cancelar si la bandera isCanceled está activada
                            // Actualizar el contador visual
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with 30 s and 15000 ms left: 15000 / 300 = 50. The
                            // value runs from 100 at the start down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso del contador en base al tiempo restante
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en cada tick para poder reanudar el contador
                            timeRemaining = millisUntilFinished;


                        } else {
                            // Si isPaused es verdadero o isCanceled está activado, detener el contador
                            cancel();
                        }

                    }

                    @SuppressLint("RestrictedApi")
                    @Override
                    public void onFinish() {
                        //La acción cuando la cuenta atrás ha terminado
                        loadFragment(new M12());

                    }
                };

                countDownTimer.start();

            }
        });


        // This first countdown starts as soon as the view is created, from the full rest time.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @SuppressLint({"RestrictedApi", "WrongThread"})
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar la bandera isPaused y cancelar si la bandera isCanceled está activada

                    // Actualizar el contador visual
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // For example, with 30 s and 30000 ms left: 30000 / (30 * 10) = 100. At 0 ms
                    // it reaches 0.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso del contador en base al tiempo restante
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante en cada tick para poder reanudar el contador
                    timeRemaining = millisUntilFinished;

                } else {
                    // Si isPaused es verdadero o isCanceled está activado, detener el contador
                    cancel();
                }
            }

            @SuppressLint("RestrictedApi")
            @Override
            public void onFinish() {

                // The whistle and the voice default to on when the preference was never saved.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }
                // La acción cuando la cuenta atrás ha terminado
                progressBar.setProgress(0);
                loadFragment(new M12());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // Only the animation restarts here. The countdown stays paused until continue is pressed.
        super.onStart();

        //Reanudar movimiento del gif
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

        //Parar movimiento de gif
        gifImageView.stopAnimation();

        // Leaving the foreground stops the countdown. It is not resumed automatically when the
        // fragment comes back.
        isPaused = true;
    }

    // Método para cargar cualquier fragmento
    public void loadFragment(Fragment fragment) {

        // getActivity() is null if the fragment is detached, so a timer callback that arrives
        // after that would fail here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replacing this fragment inside content_main removes it from the screen.
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
