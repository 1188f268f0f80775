/*
 * Runs the timed screen for the fifteenth exercise of Dia16, which ends the sequence. It reads the
 * exercise data and series length from Dia16's static fields, shows the name and GIF, and counts
 * the series down with a seconds counter and a mirrored progress bar. Buttons and lifecycle
 * callbacks pause a running timer through isPaused and isCanceled, which it checks on each 100 ms
 * tick, and resume restarts from timeRemaining. There is no forward arrow. The back arrow loads
 * P15, and when the time runs out the screen shows and speaks the end text, then loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.exercisetimer.MFinal;

public class M15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds from Dia16.timeSerie. It sets the first timer and feeds the
     * progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * A running timer checks this flag on each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back arrow before navigation, and cleared only by resume.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the last displayed tick. It is the starting point for resume and is 0 before
     * any tick.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // No next-exercise field is read, because this screen has no forward step.
        ejercicio = Dia16.ejercicio15;
        desc = Dia16.desc15;
        gif = Dia16.gif15;
        video = Dia16.video15;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Final copies passed as extras to the detail activity.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        //TOOL
        ImageView tool = view.findViewById(R.id.ejer15);

        tool.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = tool.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {

                // Opening the detail screen pauses both the GIF and the countdown. Resume is
                // required afterwards.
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


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-integer timeSerie makes Integer.parseInt throw. A zero would make the progress
        // division throw on a tick.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resume starts a new timer from timeRemaining. For example, 5600 ms left at pause
                // means 5600 ms after resume.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            //pause counter
                            cancel();
                        } else {
                            //continue counter
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage. With duration 40 the divisor is 400,
                            // so 20000 ms left shows 50.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // duración en segundos * 10
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();

                    }
                }.start();
                // Spoken cues run unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)){
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }
                // The timer cancels on its next tick once this is set, keeping timeRemaining for
                // resume.
                isPaused = true;

            }
        });

        //EVENTO CLICK
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausar el CountDownTimer
                isPaused = true;
                // Both flags make the running timer cancel itself on its next tick before the
                // fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String snNext = getResources().getString(R.string.pausa);
                    // The cue is the R.string.pausa text followed directly by this exercise's
                    // name.
                    snNext = snNext + ejercicio;
                    ttsManager.initQueue(snNext);
                }
                // Fragmento para cambiar
                Fragment nuevoFragmento = new P15();

                // Llamar al método para cargar el nuevo fragmento
                loadFragment(nuevoFragmento);
            }
        });

        //NO SE USA ESTA VEZ
        ImageView right = view.findViewById(R.id.right);

        // The forward arrow is hidden, so this screen can move forward only when the countdown
        // finishes.
        right.setVisibility(View.GONE);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors the side toward which it empties.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //OBJETO VOZ//
        ttsManager = new TTSManager();
        // The TTS manager is created before any click or tick can use it.
        ttsManager.init(getContext());

        // Started after progressBar, textView and ttsManager are assigned, because its callbacks
        // use them.
        new CountDownTimer(duration*1000, 100) { // Cambia el último parámetro (100) para un control más preciso en milisegundos
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    //pause counter
                    cancel();
                } else {
                    //continue counter
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // duración en segundos * 10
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
        // Only the GIF resumes here. The countdown needs the resume button.
        gifImageView.startAnimation(); // Cuando el fragmento esté a punto de mostrarse, inicia la animación GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Cuando el fragmento deja de ser visible, detén la animación GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Cuando el fragmento pase a segundo plano, detén la animación GIF
        // isPaused stops the countdown in the background, and it is not restarted on return.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Unlike the earlier screens, the finish step also shows the end text and stops the GIF
        // before loading MFinal.
        progressBar.setProgress(0); // Restablecer el progreso
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays unless the "pito" preference is false (default true).
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            // The final cue speaks only the end string, since no exercise follows.
            String snNext = getResources().getString(R.string.end);
            ttsManager.initQueue(snNext);
        }
        Fragment nuevoFragmento = new MFinal();
        loadFragment(nuevoFragmento);
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() is null otherwise. The new fragment
        // replaces this one in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }
}
