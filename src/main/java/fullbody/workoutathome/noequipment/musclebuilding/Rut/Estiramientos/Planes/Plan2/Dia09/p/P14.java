/*
 * Runs the rest period before the exercise held in Dia09's ejercicio14 fields. It shows that
 * exercise's title, GIF and a tinted marker, counts down Dia09.timePause seconds and then replaces
 * itself with M14. Three fields are shared by every listener and timer: timeRemaining is rewritten
 * on each tick, and isPaused and isCanceled are flags that each running timer checks on every tick
 * to cancel itself. Pause, info and onPause only set flags, while continuar starts a fresh timer
 * from timeRemaining. The arrows stop the countdown and load M13 or M14. Speech and the whistle
 * follow the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w.M14;

public class P14 extends Fragment {
    /**
     * ejercicio0Name is only spoken by the left arrow; the other four describe the exercise on
     * screen and are passed on to DetailActCls.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Pause length in whole seconds; it sets both the timer length and the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Each value is read once from Dia09's static fields when the view is built, so later
        // changes there are not picked up by this view.
        this.ejercicio0Name = Dia09.ejercicio13;
        this.ejercicioName = Dia09.ejercicio14;
        this.ejercicioDesc = Dia09.desc14;
        this.ejercicioGif = Dia09.gif14;
        this.ejercicioVideo = Dia09.video14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(this.ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(this.ejercicioGif).into(gifImageView);

        // Marks this exercise's slot (ejer14) in the circuit row; SRC_IN paints the icon's whole
        // shape in color_rojo_dark.
        ImageView icono = view.findViewById(R.id.ejer14);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = icono.getLayoutParams();
        // The value is raw pixels, not dp, so the icon's physical size differs between screen
        // densities.
        layoutParams.height = 100; // Establecer la altura en píxeles

        // Local copies that the info listener captures as they stand at this point.
        String titu = this.ejercicioName;
        String des = this.ejercicioDesc;
        String g = this.ejercicioGif;
        String v = this.ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // The running timer sees this flag on its next tick (within 100 ms), cancels
                // itself and leaves timeRemaining for continuar; isCanceled stays false.
                isPaused = true;

                // DetailActCls receives the four values under the keys titulo, desc, gif and
                // video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);

                startActivity(i);
            }
        });

        TextView pausaText = view.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws NumberFormatException;
        // "30" gives 30 seconds.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar's fill runs in the reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);



        TTSManager ttsm = new TTSManager();
        ttsm.init(getContext());

        // With timePause "30", totalTime is 30000 ms, about 300 ticks at intervalTime.
        final long totalTime = duration * 1000; // Convertir a milisegundos
        final long intervalTime = 100; //intervalo de tiempo para TICK en milisegundos


        //PAUSE

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String pause = getResources().getString(R.string.sn_pause);

                    ttsm.initQueue(pause);
                }
            }
        });

        //CIRCUIT PREVIEW
        //LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set so that a running timer cancels itself on its next tick
                // instead of carrying on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks ejercicio0Name, taken from Dia09.ejercicio13, before switching to
                    // M13.
                    ttsm.initQueue(ejercicio0Name);
                }

                loadFragment(new M13());

            }
        });

        //RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled= true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the current exercise name and loads M14, the same target the
                    // countdown reaches when it finishes.
                    ttsm.initQueue(ejercicioName);
                }

                loadFragment(new M14());

            }
        });

        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)){
                    String weiter = getResources().getString(R.string.sn_weiter);

                    ttsm.initQueue(weiter);
                }

                // Both flags are cleared before the new timer starts, because a flag left set
                // would make its first onTick cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, the last millisUntilFinished recorded by a tick; if
                // paused at 12400 ms, the new timer runs about 12.4 s.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, intervalTime) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView y el ProgressBar con los segundos restantes
                            long secondsUntilFinished = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsUntilFinished));

                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso basado en el tiempo total
                            progressBar.setProgress(progress);

                            //update
                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel(); // Cancelar el timer si isPaused o isCanceled es true
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's onFinish, this one loads M14 without a whistle,
                        // a spoken name or a progress reset.
                        loadFragment(new M14());
                    }
                };

                countDownTimer.start();

            }
        });

        //CountDown
        CountDownTimer countDownTimer = new CountDownTimer(totalTime, intervalTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // These flag checks are the only place in this fragment where a timer cancels
                // itself.
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView y el ProgressBar con los segundos restantes
                    long secondsUntilFinished = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsUntilFinished));

                    // millis / (duration * 10) is the percentage of the pause still left: with
                    // duration 30, 12400 ms gives 12400 / 300 = 41.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcula el progreso basado en el tiempo total
                    progressBar.setProgress(progress);

                    //update
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el timer si isPaused o isCanceled es true
                }
            }

            @Override
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces ejercicioName just before M14 replaces this screen.
                    ttsm.initQueue(ejercicioName);
                }

                // Restablece la ProgressBar
                progressBar.setProgress(0);

                // Carga el siguiente fragmento
                loadFragment(new M14());
            }
        };

        // Inicia el CountDownTimer
        countDownTimer.start();


        return view;
    }

    /**
     * These are initialized at construction, before onCreateView; timeRemaining stays 0 until the
     * first tick records a value.
     */
    private long timeRemaining = 0;
    private boolean isPaused = false;
    private boolean isCanceled = false;

    //video animado

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF and leaves isPaused as it is, so a countdown halted by onPause
        // stays halted until continuar is pressed.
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
        // Leaving the screen, including for DetailActCls, halts the countdown through the same
        // flag the pause button sets.
        isPaused = true;
    }

    /**
     * Replaces everything in content_main through the host activity's support FragmentManager,
     * without a back-stack entry. getActivity() is used unchecked, so the fragment must be
     * attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        // Crear la transacción de fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el fragmento en el contenedor con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);

        // Confirmar la transaccion
        transaction.commit();
    }
}
