/*
 * Runs the last timed exercise screen of this sequence, using Dia05's fields for exercise 15. It
 * shows the name, GIF and tool icon, and counts down Dia05.timeSerie seconds on a bar and a label.
 * Pausing, opening details, going back and onPause only set the isPaused or isCanceled flags,
 * which the timer checks on each tick before cancelling itself. timeRemaining keeps the resume
 * point for continuar. There is no forward arrow; reaching zero shows and speaks the end text and
 * loads MFinal, and the left arrow loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.fragments.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * No ejercicioNext here, because nothing follows this exercise and the finish speaks the end
     * string instead.
     */
    String gif, video, desc, ejercicio;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private int duration;
    /**
     * The last ticked milliseconds, and the point continuar resumes from; it is 0 until the first
     * tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Copied from Dia05 at each view creation, so later edits there appear only on rebuild.
        ejercicio = Dia05.ejercicio15;
        desc = Dia05.desc15;
        gif = Dia05.gif15;
        video = Dia05.video15;
        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Locals captured by the info listener, holding the values from view creation.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageViewToolEjer = view.findViewById(R.id.ejer15);
        imageViewToolEjer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewToolEjer.getLayoutParams();
        int heightInPixels = 100;
        // Sets the exercise-15 icon to 100 raw pixels high through its layout params, before the
        // first layout pass.
        layoutParams.height = heightInPixels;
        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Details pause the countdown; coming back leaves it paused until continuar.
                isPaused = true; // Pausa la cuenta regresiva
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // "voz" and "pito" are read at each use and default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TEMPORIZADOR
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                // Flags are cleared first so the new timer's ticks are not cancelled; it restarts
                // from timeRemaining, so 5600 ms left shows 5.
                isPaused = false;
                isCanceled = false;

                // Reanudar la cuenta regresiva desde donde se quedó
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Seconds are truncated, so 5600 ms shows "5".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: the divisor duration*10 is 1% of the total in
                            // ms, so with duration 40 a value of 20000 ms gives 50. A duration of
                            // 0 would throw ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish(); // Llama al método cuando la cuenta regresiva finaliza
                    }
                }.start();
                // ttsManager is already set by this point, because it is created before
                // onCreateView returns.
                if (sharedPref.getBoolean("voz", true)) {
                    String thetext = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(thetext);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la cuenta regresiva
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String thetext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(thetext);
                }
                // The timer cancels on its next tick, and timeRemaining keeps the last value.
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la cuenta regresiva

                isPaused = true;
                // Both flags stop the countdown so it cannot reach onCountdownFinish after this
                // screen is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String content = ejercicio;
                    // The pausa string and this exercise's name are concatenated with no space
                    // between them.
                    String combinedText = text + content;
                    ttsManager.initQueue(combinedText);
                }

                // Back goes to P15; the countdown's end is the only path to MFinal.
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView adelante = view.findViewById(R.id.right);
        // Hidden because this is the last exercise, so the only forward path is the countdown
        // finishing.
        adelante.setVisibility(View.GONE);

        // These views and ttsManager must exist before the timer below starts, because onTick and
        // onCountdownFinish use them.
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the falling percentage drain toward the opposite side from the bar's
        // default.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is seconds parsed from Dia05.timeSerie; a non-numeric value throws
        // NumberFormatException during view creation, and 40 becomes 40000 ms.
        int durationInMilliseconds = duration * 1000; // Convertir el tiempo total a milisegundos

        // Starts counting when the view is created; only the flags or reaching zero stop it.
        new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish(); // Llama al método cuando la cuenta regresiva finaliza
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, whatever the countdown state.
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
        // The countdown cancels on its next tick and is not resumed automatically; continuar
        // resumes from timeRemaining.
        isPaused = true; // Pausar el temporizador cuando el fragmento se pausa
    }
    // Método que se ejecuta cuando la cuenta regresiva finaliza
    private void onCountdownFinish() {
        // Runs only when an uncancelled countdown reaches zero. Unlike the earlier screens, it
        // replaces the seconds label with the end string and stops the GIF before the whistle, the
        // end announcement and the switch to MFinal.
        progressBar.setProgress(0);

        // The label shows the end text instead of the 0 from the last tick.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            // Speaks the same end string shown in the label, when "voz" is on.
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }
    public void loadFragment(Fragment fragment) {
        // Replaces the host activity's R.id.content_main; the fragment must still be attached for
        // getActivity(), and commit() runs asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
