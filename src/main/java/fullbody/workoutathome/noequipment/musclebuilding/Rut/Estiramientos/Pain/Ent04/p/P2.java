/*
 * Shows the rest screen that comes before the second exercise of this routine. It counts down
 * PainEnt04.timePause seconds and then swaps the content area to M2. The exercise data is read
 * from static fields of PainEnt04, and the previous exercise's name is kept so the back button can
 * speak it. One CountDownTimer starts in onCreateView. Pause, info and onPause only raise
 * isPaused, and the timer cancels itself on its next tick after saving the time left in
 * timeRemaining. Continue starts a fresh timer from that value, while back and forward raise
 * isCanceled and jump to M1 or M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.fragments.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w.M2;

public class P2 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by pause, info, back, forward and onPause. Every timer checks it on each tick and
     * cancels itself once it is true, because no field keeps a reference to a timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the back and forward buttons, so a countdown still pending takes its cancel
     * branch after the fragment is replaced. Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last live tick. Continue restarts from here, so pausing at 7400
     * ms resumes with 7.4 seconds.
     */
    private long timeRemaining = 0L;
    /**
     * ejercicio0Name is the previous exercise and is spoken when going back. The rest describe the
     * exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = PainEnt04.ejercicio01;
        ejercicioName = PainEnt04.ejercicio02;
        ejercicioDesc = PainEnt04.desc02;
        ejercicioGif = PainEnt04.gif02;
        ejercicioVideo = PainEnt04.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the second indicator to mark which exercise is next. The height of 100 is in
        // pixels, because that is the unit layout params use.
        ImageView imageNext2 = view.findViewById(R.id.ejer2);
        imageNext2.setImageResource(R.drawable.ic_ejercicios);
        imageNext2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageNext2.getLayoutParams().height = 100;

        // These snapshots, taken once here, are what the detail screen receives.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif ;
        final String v = ejercicioVideo ;

        LinearLayout infoLinearLayout = view.findViewById(R.id.info);
        infoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Opens the detail screen for the upcoming exercise. The countdown stays paused
                // after the user returns, until continue is pressed.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // introduce datos en intent
                intent.putExtra( "titulo", titu );
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // iniciar nueva actividad con valores cargados
                startActivity(intent);
            }
        });

        TextView materials = view.findViewById(R.id.textPausa);
        materials.setText(R.string.preparate);

        // Reproducir o no reproducir sonido
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String parseDuration = PainEnt04.timePause;
        // The rest length in seconds. A value that is not an integer string makes parseInt throw
        // NumberFormatException before the view is returned.
        duration = Integer.parseInt(parseDuration);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar is drawn mirrored as its progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication is done in int and then widened to long, so 30 seconds gives 30000
        // ms.
        final long millisInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice cues default to on when the voz preference was never stored.
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView backward = view.findViewById(R.id.left);
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the pending timer takes its cancel branch on its next
                // tick instead of updating this replaced fragment's views.
                isCanceled = true;
                // Reproducir o no reproducir audio TTS
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to the previous exercise's screen after announcing that exercise's name.
                loadFragment(new M1());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Reproducir o no reproducir audio TTS
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Announces the upcoming exercise and then skips the rest of the pause.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reproducir o no reproducir audio TTS
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Clears both flags before the new timer starts, so its ticks are live. A new
                // timer is needed because the original one stops itself on its first tick while
                // paused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts down from whatever was left, ticking every 100 ms with the same logic as
                // the first timer. When it ends it loads M2 with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is a percentage: millis divided by duration*10. With a 30 s
                            // rest, 15000 ms gives 15000/300 = 50, and 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Cargar segundo ejercicio
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // The main countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            // The rest has run out. The whistle and the name announcement each follow their own
            // preference, both defaulting to on. Then the bar is emptied and M2 replaces this
            // fragment.
            public void onFinish() {
                // Reproducir o no reproducir pitido
                Boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                // Reproducir o no reproducir audio TTS
                Boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                // Cargar segundo ejercicio
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only between onStart and onStop.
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
        // Leaving the screen also pauses the countdown, and only continue resumes it.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main with the given fragment. getActivity() is
     * dereferenced directly, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
