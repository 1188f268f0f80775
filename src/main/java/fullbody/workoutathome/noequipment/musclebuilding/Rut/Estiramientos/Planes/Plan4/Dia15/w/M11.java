/*
 * Drives the timed screen for the eleventh exercise of the day: title, image, description and
 * video come from Dia15's static fields, and a countdown of Dia15.timeSerie seconds drives a text
 * counter and a progress bar. The pause button, info panel and onPause only raise isPaused, which
 * makes the live timer cancel itself on its next tick. Continue resumes by starting a new timer
 * from timeRemaining. When time runs out, or on the right arrow, P12 replaces this fragment, while
 * the left arrow loads P11. Voice cues and the end whistle each depend on a preference defaulting
 * to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P12;

public class M11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String ejercicio;
    String ejercicioNext;
    private TextView textView;

    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise; also the divisor base in the progress formula.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Checked by every tick of every timer this fragment starts; true makes the timer cancel
     * itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick; the restart point for continue.
     */
    private long timeRemaining = 0;
    String video;
    String desc;
    String gif;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 11 selects this exercise; index 12 gives the title announced when moving on.
        ejercicio = Dia15.ejercicio11;desc=Dia15.desc11;gif=Dia15.gif11;video=Dia15.video11;
        ejercicioNext = Dia15.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured by the info listener and sent to DetailActCls under the keys titulo, desc, gif
        // and video.
        final String titulo_final = ejercicio;
        final String desc_final = desc;
        final String gif_final = gif;
        final String video_final = video;

        // The height below is in pixels and is set before the view is returned.
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);

                // Obtener los parámetros de la vista
                ViewGroup.LayoutParams layoutParams = ejer11.getLayoutParams();
                // Modificar la altura
                layoutParams.height = 100;

        // Pauses both the animation and the timer before leaving for the detail screen; nothing
        // resumes them automatically.
        LinearLayout info = view.findViewById(R.id.info); info.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { gifImageView.stopAnimation(); isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_final);
                intent.putExtra("desc", desc_final);
                intent.putExtra("gif", gif_final);
                intent.putExtra("video", video_final);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view creation; non-numeric text throws NumberFormatException.
        duration = Integer.parseInt(Dia15.timeSerie);

        // Clears both flags first, otherwise the new timer would cancel itself on its first tick.
        ImageView continuar = view.findViewById(R.id.continuar); continuar.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
                gifImageView.startAnimation();

                // Reanudar el temporizador
                isPaused = false;
                isCanceled = false;

                // Taken before the timer starts, since each tick rewrites timeRemaining.
                long remainingTime = timeRemaining;

                // Iniciar un nuevo temporizador con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { cancel();
                        } else { textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: duration 20 and 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress); timeRemaining = millisUntilFinished;
                        }
                    } public void onFinish() { onCountdownFinish();
                    }
                }.start();
                // Spoken only while "voz" is on, which is its default.
                if ( sharedPref.getBoolean("voz", true))  {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);}
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag; the running timer cancels on its next tick and timeRemaining keeps
        // its last value.
        pausa.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { gifImageView.stopAnimation();
                if ( sharedPref.getBoolean("voz", true))  {String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);}
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        // Both flags stop the timer before R.string.pausa plus this exercise's title is spoken and
        // P11 is shown.
        left.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { isPaused = true;isCanceled = true;
                if ( sharedPref.getBoolean("voz", true))  {String text = getResources().getString(R.string.pausa); text = text + ejercicio;
                    ttsManager.initQueue(text);}
                loadFragment(new P11());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Announces the next exercise and jumps to P12 without waiting for the countdown.
        right.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { isPaused = true;isCanceled = true;
                if ( sharedPref.getBoolean("voz", true))  {String text = getResources().getString(R.string.pausa); text = text + ejercicioNext;
                    ttsManager.initQueue(text);}
                loadFragment(new P12());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking bar empties toward the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Listeners use this only on click, after it has been created here.
        ttsManager = new TTSManager(); ttsManager.init(getContext());

        // duration * 1000 is computed as int and then widened; 45 seconds becomes 45000 ms.
        long time = duration * 1000;

        // Ticks every 100 ms; onFinish hands over to onCountdownFinish.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { cancel();
                } else {  textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress); timeRemaining = millisUntilFinished;
                }
            } public void onFinish() { onCountdownFinish(); }
        }.start();
        return view;
    }

    @Override
    public void onStart() { super.onStart(); gifImageView.startAnimation(); }

    @Override
    public void onStop() { super.onStop(); gifImageView.stopAnimation(); }

    /**
     * Pauses the countdown when the fragment leaves the foreground; only continue restarts it.
     */
    @Override
    public void onPause() { super.onPause(); gifImageView.stopAnimation(); isPaused = true; }

    /**
     * Empties the bar, whistles if "pito" is on, speaks the next title, then shows P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
        if ( sharedPref.getBoolean("voz", true))  {
            String text = getResources().getString(R.string.pausa); text = text + ejercicioNext;
            ttsManager.initQueue(text);}
        loadFragment(new P12());
    }

    /**
     * Replaces the content of R.id.content_main; needs the fragment attached so getActivity() is
     * not null.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

}
