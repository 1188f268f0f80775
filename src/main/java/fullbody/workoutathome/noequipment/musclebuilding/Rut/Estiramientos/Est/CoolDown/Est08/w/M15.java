/*
 * Runs the last step of the cool-down sequence, showing CoolEnt08's exercise 15 and counting down
 * CoolEnt08.timeSerie seconds. Pause, resume, info and back work through the shared flags and
 * timeRemaining: each timer cancels itself on the next tick once a flag is set, and continue
 * starts a new timer from timeRemaining. No forward button is shown. When the countdown ends, the
 * fragment shows and optionally speaks the end text, whistles if enabled, and replaces itself with
 * MFinal in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p.P15;

public class M15 extends Fragment {

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by pause, info, back and onPause; any live timer cancels itself on its next tick
     * while this is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, used as the length of the timer started by
     * continue.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // All four values come from CoolEnt08's fifteenth entries; there is no next exercise name
        // because this is the final step.
        ejercicio = CoolEnt08.ejercicio15;
        desc = CoolEnt08.desc15;
        gif = CoolEnt08.gif15;
        video = CoolEnt08.video15;
        TextView title = (TextView) root.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Configurar la GifImageView con Glide
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Captured by the anonymous info listener, which requires effectively final locals.
        String titu, des, g, v;
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;


        // Marks step 15's indicator with icon ic_tool_8 and a height of 100 pixels.
        ImageView iv15 = (ImageView) root.findViewById(R.id.ejer15);
        iv15.setImageResource(R.drawable.ic_tool_8);
        iv15.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses before opening DetailActCls so the countdown does not run on while the
                // detail screen is open.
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

        // Obtener la referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie;
        timeSerie = CoolEnt08.timeSerie;
        // Seconds for this step. "20" gives a 20000 ms first timer; a non-integer string throws
        // NumberFormatException.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer from cancelling itself on its
                // first tick.
                isPaused = false;
                isCanceled = false;
                long totalTime = timeRemaining;
                // Al asignar el valor de timeRemaining a la variable totalTime, se permite que el temporizador se reanude desde donde se pausó.
                new CountDownTimer(totalTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds over duration*10: with duration 20 and 5000
                            // ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speaks the resume cue only if "voz" is true, defaulting to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeText);
                }
            }
        });

        // Agregar un OnClickListener a la ImageView pausa
        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resumeText);
                }
                isPaused = true;
            }
        });

        // Agregar un OnClickListener a la ImageView left
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    ttsManager.initQueue(text + text2);
                }
                // Going back reloads P15, after the flags stop this fragment's timer.
                loadFragment(new P15());
            }
        });
        ImageView right = (ImageView) root.findViewById(R.id.right);
        // Hidden because no later exercise exists; finishing the countdown is the only way
        // forward.
        right.setVisibility(View.GONE);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Started right after the bar, label and speech manager are assigned, since onTick and
        // onCountdownFinish use them.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown waits for continue.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // Leaving the screen pauses the timer without a voice cue.
        isPaused = true;
    }

    /**
     * End of the sequence: unlike the earlier steps, it also stops the GIF and writes R.string.end
     * into the timer label before leaving.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Replaces the last seconds value so the label shows the end text while the transaction is
        // pending.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        // MFinal comes from this same package, so no import is needed.
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content of R.id.content_main. The commit runs later on the fragment manager's
     * schedule, and getActivity needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
