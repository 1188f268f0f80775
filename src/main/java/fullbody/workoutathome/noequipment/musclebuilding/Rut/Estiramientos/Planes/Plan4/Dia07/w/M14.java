/*
 * Runs the timed screen for the exercise stored in Dia07's ejercicio14, desc14, gif14 and video14
 * fields, and names ejercicio15 as the one that follows. As soon as the view is built, a countdown
 * of Dia07.timeSerie seconds starts, updating a label and a mirrored progress bar, and on its end
 * it replaces itself with P15. Pause, the info panel and onPause only raise isPaused, and the
 * ticking timer cancels itself when it sees that. Continue then builds a second timer from
 * timeRemaining. The arrows raise both flags and load P14 or P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.p.P15;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds for one run, taken from Dia07.timeSerie. It also scales the progress divisor
     * in every tick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * Filled from Dia07 in onCreateView. ejercicioNext is the name spoken when the screen moves
     * forward.
     */
    String gif, desc, video,ejercicio, ejercicioNext;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia07.ejercicio14;
        desc = Dia07.desc14;
        gif = Dia07.gif14;
        video = Dia07.video14;
        ejercicioNext =Dia07.ejercicio15;
        TextView titulo_txt = view.findViewById(R.id.titulo);

        titulo_txt.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads whatever gif holds into the view. Starting and stopping the animation is
        // done separately through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);
        String t = ejercicio;
        String d = desc;
        String s = gif;
        String v = video;
        ImageView vid1 = view.findViewById(R.id.ejer14);
        vid1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = vid1.getLayoutParams();
        layoutParams.height = 100; // establecer el alto a 100 píxeles
        LinearLayout instr = view.findViewById(R.id.info);
        instr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;


                String strTitle = t;
                String strDesc = d;
                String strGif = s;
                String strVideo = v;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", strTitle);
                intent.putExtra("desc", strDesc);
                intent.putExtra("gif", strGif);
                intent.putExtra("video", strVideo);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read after the info listener is set but before any timer exists, so every tick uses the
        // same duration.
        duration = Integer.parseInt(Dia07.timeSerie);


        ImageView continuar= view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming starts from the last value written by an unpaused tick. After an
                // immediate pause this can be close to the full duration.
                long time = timeRemaining;

                // A fresh timer replaces the one cancelled by the pause. Its callbacks mirror the
                // initial timer further down.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same scale as the first timer, so the bar continues where it
                            // stopped. For example, with 45 seconds and 9000 ms left it shows 9000
                            // / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is queued after the timer starts. getBoolean's default of true
                // means speech is on when "voz" was never stored.
                if (sharedPref.getBoolean("voz", true)) {
                    String Wcontinuar= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Wcontinuar);
                }
            }
        });

        ImageView pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paus);
                }
                // The GIF and the voice stop at once, but the countdown only halts at the next
                // tick, when it finds the flag set.
                isPaused = true;
            }
        });

        ImageView retroceder= view.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set as well as isPaused so that no tick of the old timer updates
                // the views or timeRemaining before the replacement commits.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(paus + ejer);
                }

                loadFragment(new P14());
            }
        });

        ImageView avanzar= view.findViewById(R.id.right);
        avanzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same stop-then-leave order as the left arrow, but it announces ejercicioNext and
                // loads P15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String paus = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(paus + ejer);
                }

                loadFragment(new P15());
            }
        });


        // Assigned only here, after the listeners and before the first timer, because every tick
        // writes to the bar and to the label.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer because onCountdownFinish and several listeners queue
        // speech through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a duration of 45 gives 45000.
        long durationInMillis = duration * 1000;

        // The first countdown starts as soon as the view is built, without waiting for any button.
        new CountDownTimer(durationInMillis, 100) {
            @Override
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


            @Override
            public void onFinish() {
                onCountdownFinish();

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown cancelled by onPause stays stopped until Continue is
        // pressed.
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
        // The timer cannot be reached from here, so the flag is the only way to make it stop on
        // its next tick.
        isPaused = true;
    }
    /**
     * Shared by both timers. It clears the bar, plays the optional whistle and speech, and then
     * leaves for P15 whatever the preferences say.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String rest = getResources().getString(R.string.pausa);
            String exer = ejercicioNext;
            ttsManager.initQueue(rest + exer );
        }
        loadFragment(new P15());
    }

    /**
     * Replaces, rather than adds, the fragment in R.id.content_main. The transaction is committed
     * right away, and getActivity() must not be null at that point.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
