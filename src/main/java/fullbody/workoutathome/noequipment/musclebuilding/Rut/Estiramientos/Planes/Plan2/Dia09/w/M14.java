/*
 * Shows a single timed exercise for Dia09 using the ejercicio14, desc14, gif14 and video14 fields,
 * and names ejercicio15 as the next one. A countdown of Dia09.timeSerie seconds drives a seconds
 * label and a progress bar. Pause, info and onPause only raise isPaused; the active timer cancels
 * itself on its next tick, and continue builds a new timer from the saved timeRemaining. Finishing
 * or pressing right replaces this fragment with a new P15, left replaces it with a new P14. Spoken
 * cues depend on "voz" and the end whistle on "pito", both defaulting to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar; // Definir progressBar como miembro de clase
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; when true the timer cancels itself rather than updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user navigated away with left or right. Continue resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Last ticked milliseconds while running, kept so continue can resume; 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Seconds per exercise, taken from Dia09.timeSerie with parseInt. A value that is not a
     * decimal integer makes parseInt throw NumberFormatException inside onCreateView.
     */
    private int duration; // Declarar la duración como variable de instancia
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Announced by the right button and at the end of the countdown.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Fresh values are read from Dia09 each time the view is created.
        ejercicio = Dia09.ejercicio14;
        desc = Dia09.desc14;
        gif = Dia09.gif14;
        video = Dia09.video14;
        ejercicioNext = Dia09.ejercicio15;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final copies, so the anonymous info listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView img = rootView.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Pixel height, written straight into the view's existing LayoutParams.
        params.height = 100; // Establecer la altura deseada

        final LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the animation and pauses before opening DetailActCls with the exercise's
                // title, description, gif and video. Only continue clears isPaused afterwards.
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

        // Obtener SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar la duración desde Dia09.timeSerie
        duration = Integer.parseInt(Dia09.timeSerie);

        ImageView imageView = rootView.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags before creating the timer keeps its first tick from
                // cancelling it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining; // Obtener el tiempo restante desde donde se pausó
                // Starts from the saved timeRemaining rather than the full duration. If continue
                // is pressed before any tick ran, that value is still 0.
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the duration in percent: duration 40 and 10000 ms
                            // left gives 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Announcement follows the timer start and is skipped when "voz" is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String anuntio_pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(anuntio_pausa);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does not cancel the timer itself; the raised flag makes the next tick do it.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String anuntio_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(anuntio_pausa);
                }
                isPaused = true; // Pausar el temporizador si se hace clic en el botón de pausa
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags makes the running timer cancel itself on its next tick after
                // this fragment is replaced.
                isPaused = true; // Pausar el temporizador si se hace clic en el botón izquierdo
                isCanceled = true; // Cancelar el temporizador si se hace clic en el botón izquierdo
                if (sharedPref.getBoolean("voz", true)) {
                    String anuntio_pausa = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the current exercise name.
                    ttsManager.initQueue(anuntio_pausa + ejercicio);
                }
                loadFragment(new P14());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausar el temporizador si se hace clic en el botón derecho
                isCanceled = true; // Cancelar el temporizador si se hace clic en el botón derecho
                if (sharedPref.getBoolean("voz", true)) {
                    String anuntio_pausa = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the next exercise name.
                    ttsManager.initQueue(anuntio_pausa + ejercicioNext);
                }
                loadFragment(new P15());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties from the opposite side.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // Built before the first timer starts, so every later speech call finds it ready.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds as int arithmetic: 40 becomes 40000.
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        // Countdown over the full duration. Its ticks write timeRemaining for a later continue.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction: 39999 ms shows 39.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; the countdown needs continue.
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
        // Any trip out of the foreground leaves the countdown paused until continue.
        isPaused = true; // Pausar el temporizador si el fragmento se pausa
    }

    /**
     * Called by whichever timer reaches its end. It clears the bar, whistles and speaks as the
     * preferences allow, then loads P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String anuntio_pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(anuntio_pausa + ejercicioNext);
        }

        loadFragment(new P15());
    }

    /**
     * Replaces the content of R.id.content_main and commits. It relies on getActivity(), so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
