/*
 * Runs exercise 15, the last one of the routine. Its name, description, animation and video
 * address come from static fields of M5_4Activity, and the next button is hidden. A countdown of
 * timeSerie seconds drives the seconds label, the progress bar and timeRemaining. Pause, info,
 * back and onPause stop the countdown through isPaused and isCanceled, which each tick checks
 * before cancelling its timer. Continue starts a new timer from timeRemaining. When a timer
 * finishes, onCountdownFinish shows and speaks the end text and loads MFinal, while back returns
 * to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.exercise.MFinal;

public class M15 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from timeSerie. It also divides the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Checked on each tick: once it is true, the running timer cancels itself at that tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last tick ran. It is 0 before any tick, and continue uses it as
     * the new timer length.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields must be set by M5_4Activity before the view is built.
        ejercicio = M5_4Activity.ejercicio15;
        desc = M5_4Activity.desc15;
        gif = M5_4Activity.gif15;
        video = M5_4Activity.video15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // cambia esto por la altura deseada en píxeles
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses both the animation and the timer. When the user
                // comes back, only the animation restarts, in onStart.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must parse as a whole number above zero. Integer.parseInt throws
        // NumberFormatException on other text, and the tick divides by duration * 10.
        duration = Integer.parseInt(M5_4Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Turns the time left into hundredths of the total. With duration 20 the
                        // divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Spoken only if the voz preference is on, which is true by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String initialSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(initialSpeech);
                }
            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar la animación del GIF
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String initialSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(initialSpeech);
                }
                // The timer stops at its next tick and keeps timeRemaining for continue.
                isPaused = true;

            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags stop the running timer at its next tick, so it does not reach
                // onCountdownFinish after P15 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces this exercise's name after the pausa text before going back.
                    String finalText = ejercicio;
                    String result = pausa + finalText;
                    ttsManager.initQueue(result);
                }

                loadFragment(new P15());

            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        // Exercise 15 is the last one, so the next control is hidden. Leaving forward happens only
        // through onCountdownFinish.
        siguiente.setVisibility(View.GONE);


        // Assigned before the first timer starts, because its ticks write to the bar and the label
        // and its finish uses ttsManager.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());


        // Counting begins once the view is built, with duration * 1000 milliseconds, for example
        // 20 seconds gives 20000.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Shows whole seconds by integer division, so 19999 ms reads as 19.
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished; // Guardar el tiempo restante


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
        // Pausar la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the timer silently, and continue is needed to resume.
        isPaused = true;

    }

    /**
     * Called when either timer finishes. It empties the bar, writes the end text into the timer
     * label and stops the animation. It then whistles if pito is on, speaks the end text if voz is
     * on, and loads MFinal.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();



        // Pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Reproducir el mensaje de voz
        if (sharedPref.getBoolean("voz", true)) {
            String finalText = getResources().getString(R.string.end);
            ttsManager.initQueue(finalText);

        }

        //next

        loadFragment(new MFinal());


    }

    /**
     * Replaces the content of content_main in the host activity with the given screen. No back
     * stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
