/*
 * Shows a timed rest before the exercise whose data sit in Ent03Act's ejercicio07, desc07, gif07
 * and video07 fields, counting down the seconds parsed from Ent03Act.timePause. A first
 * CountDownTimer starts in onCreateView. The pause, info, back and next buttons and onPause never
 * cancel a timer directly; they set isPaused or isCanceled, and each tick checks these flags and
 * cancels itself. Each tick saves the remaining milliseconds in timeRemaining, and the continue
 * button starts a new timer from that value. A finished countdown or the next button replaces this
 * fragment with M7; back replaces it with M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M7;

public class P7 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds. Both timers also use it as the divisor that scales the
     * progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, back, next and onPause, and cleared only by the continue button, so the
     * countdown stops at the next tick after any of these.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through back or next, so a timer still running
     * cancels itself instead of later finishing and loading M7 a second time.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the latest tick. It stays 0 until the first tick has run, so
     * pressing continue before that starts the resume timer at 0.
     */
    private long timeRemaining = 0;
    /**
     * Read from Ent03Act.ejercicio06 and used only by the back button, which speaks it before
     * showing M6.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are copied once per view creation, so they must already be set when
        // the fragment inflates. Later changes to them do not reach this screen.
        ejercicio0Name = Ent03Act.ejercicio06;
        ejercicioName = Ent03Act.ejercicio07;
        ejercicioDesc = Ent03Act.desc07;
        ejercicioGif = Ent03Act.gif07;
        ejercicioVideo = Ent03Act.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer7 icon in the shared layout with a red tint and a 100 px height. The
        // height is set before the first layout pass, so no relayout request is needed.
        ImageView ejercicio = view.findViewById(R.id.ejer7);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Pasar el ejercicio a DetailActCls al hacer click en info
        String title = ejercicioName;
        // Together with title, these locals are captured by the anonymous listener, and Java
        // requires such locals to be effectively final.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. It stays paused after returning
                // until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause holds a plain decimal
        // integer.
        duration = Integer.parseInt(Ent03Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value falls as time runs out, empties from the
        // opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a 30 second rest gives 30 * 1000 = 30000 ms. The product is computed as an int,
        // then widened to long.
        long millisInFuture = duration * 1000;

        // Controlar pausa CountDownTimer
        ImageView enPausa = view.findViewById(R.id.pausa);
        enPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // "voz" defaults to true, so voice prompts play unless the user has turned them
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView back = view.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String atras = ejercicio0Name;
                    ttsManager.initQueue(atras);
                }
                // Back speaks the name of the exercise held in ejercicio06 and shows M6.
                loadFragment(new M6());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String vTitle = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(vTitle);
                }

                // Continue clears both flags, then starts a new timer from timeRemaining with the
                // same 100 ms tick and the same text and bar updates as the first timer.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Actualizar el TextView con el tiempo restante en segundos
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar la barra de progreso según el tiempo restante
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // With duration 30, 30000 ms gives 30000 / 300 = 100 and 15000 ms gives
                        // 50, so the bar falls linearly toward 0.
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante para futuras pausas
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, the resumed one goes straight to M7 with no
                        // whistle, no spoken name and no reset of the bar.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // Crear un CountDownTimer que cuente hacia atrás desde un valor específico
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                // Actualizar el TextView con el tiempo restante en segundos
                textView.setText(String.valueOf(millisUntilFinished / 1000));

                // Actualizar la barra de progreso según el tiempo restante
                int progress = (int) (millisUntilFinished / (duration * 10));
                // The seconds shown above are truncated: with 29950 ms left the text reads 29,
                // while the bar reads 29950 / 300 = 99 for a 30 second rest.
                progressBar.setProgress(progress);

                // Guardar el tiempo restante para futuras pausas
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // "pito" also defaults to true, so the whistle sounds at the end of the rest
                // unless it has been disabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String countNext = ejercicioName;
                    ttsManager.initQueue(countNext);
                }

                // Reiniciar la barra de progreso cuando el temporizador llegue a cero
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF. onStart does not clear isPaused, so after onPause the
        // countdown stays stopped until continue.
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
        // Marks the countdown as paused so it stops at its next tick instead of finishing in the
        // background and switching fragments.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment is in content_main. commit schedules the change rather than
        // running it at once, and no back stack entry is added.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
