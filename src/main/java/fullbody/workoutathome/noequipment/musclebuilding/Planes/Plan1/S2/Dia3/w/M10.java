/*
 * Runs one timed exercise as a fragment. It reads exercise ten's name, description, gif and video,
 * plus exercise eleven's name, from static fields of Dia03ActTime, shows them, and counts down
 * Dia03ActTime.timeSerie seconds. The flags isPaused and isCanceled are shared by the click
 * handlers, the lifecycle callbacks and every timer. Each timer reads them on each 100 ms tick and
 * cancels itself when either is set, while timeRemaining keeps the time left so the continue
 * button can start a new timer from there. When a timer finishes, or the left or right button is
 * pressed, it may speak, and it replaces itself with P10 or P11 in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M10 extends Fragment {

    /**
     * Shows the whole seconds left. It is assigned after the listeners are registered but before
     * the first timer starts, so every tick finds it set.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created and initialised near the end of onCreateView. The handlers that speak run only on
     * clicks or timer callbacks, which come after it is set.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Length of one exercise in seconds. Every timer also divides by it to turn remaining
     * milliseconds into a progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by the info, pause, left and right handlers and by onPause. It is cleared only by the
     * continue button.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving for P10 or P11, and cleared by continue. A running timer treats it
     * exactly like isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. The continue button starts its
     * new timer from this value.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Accede a los datos desde Dia03ActTime
        ejercicio = Dia03ActTime.ejercicio10;
        desc = Dia03ActTime.desc10;
        gif = Dia03ActTime.gif10;
        video = Dia03ActTime.video10;
        ejercicioNext = Dia03ActTime.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGif = gif;
        String finalVideo = video;

        ImageView img10 = view.findViewById(R.id.ejer10);
        img10.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels. Because this runs before the view is attached, the
        // new height is used at the first layout.
        ViewGroup.LayoutParams lp = img10.getLayoutParams();
        lp.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Opening the detail screen pauses the countdown. On return it stays paused until
                // continue is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGif);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time =Dia03ActTime.timeSerie;
        // Integer.parseInt throws NumberFormatException unless timeSerie holds a plain decimal
        // integer such as "30".
        duration = Integer.parseInt(time) ;

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crear un nuevo CountDownTimer basado en el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // This timer runs for timeRemaining, not the full duration. After a pause with
                    // 12400 ms left, it counts 12400 ms and then calls onCountdownFinish.
                    public void onTick(long millisUntilFinished) {
                        // A pause is noticed here, at the next tick about 100 ms later, which is
                        // when cancel() is called.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));
                            // Remaining time as a percentage of the full length. With duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, so the value falls from 100 to
                            // 0.
                            int progress = (int) (millisUntilFinished / ((duration * 10)));
                            progressBar.setProgress(progress);
                            // Updated only on ticks that run, so it holds the time left when the
                            // pause was noticed.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speech is on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                // Only the flag is set here. The running timer stops itself on its next tick.
                isPaused = true;
            }
        });

        // Configurar el OnClickListener
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                // isCanceled is set before the swap, so this fragment's timer cancels on its next
                // tick instead of running on to onCountdownFinish.
                loadFragment(new P10());
            }
        });

        // Configurar el OnClickListener
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P11());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, the bar empties from the opposite side as the progress value
        // drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, duration 30 gives a 30000 ms countdown that ticks every 100 ms and starts
        // as soon as the view is built.
        long durationInMillis = duration * 1000;
        // Crear un nuevo CountDownTimer con la duración completa
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));
                    int progress = (int) (millisUntilFinished / ((duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown. onStart restarts only the gif, so the timer
        // resumes only through the continue button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Empties the bar in case the last tick left a non-zero value.
        progressBar.setProgress(0);
        // The whistle is on unless "pito" is stored as false. Speech is on unless "voz" is stored
        // as false.
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if (sharedPref.getBoolean("voz", true)) {
            // Announces the coming exercise by appending ejercicioNext to the R.string.pausa text.
            String textToSpeak = getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }
        loadFragment(new P11());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the fragment shown in the host activity's R.id.content_main. commit schedules
        // the change instead of running it at once, and the transaction is not added to the back
        // stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
