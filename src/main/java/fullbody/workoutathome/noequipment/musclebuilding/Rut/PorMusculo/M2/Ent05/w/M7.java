/*
 * Handles the countdown screen for the seventh exercise of M2_5Activity's routine. It takes that
 * exercise's title, description, GIF and video, plus the eighth exercise's name, from the
 * activity's static fields, plays the GIF via Glide, and counts timeSerie seconds down on a text
 * view and a progress bar. isPaused, isCanceled and timeRemaining are shared by every timer: the
 * pause and info controls, onPause and the navigation buttons set the flags, each running timer
 * cancels itself at its next tick, and timeRemaining holds the last time left. Continue starts a
 * new timer from timeRemaining. Finishing the countdown or pressing right shows P8, while pressing
 * left shows P7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P8;

public class M7 extends Fragment {

    /**
     * Taken from M2_5Activity statics in onCreateView; ejercicioNext is the name announced when P8
     * is loaded.
     */
    String ejercicio, desc, gif, ejercicioNext;
    String video;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Only set at the end of onCreateView; handlers that call it cannot run until the view has
     * been returned.
     */
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick by each running timer; a true value makes that timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Most recent milliseconds left from a live timer, used as the length of the timer continue
     * starts; it is 0 before any tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read only here, so M2_5Activity must have filled these statics before this view is
        // built.
        ejercicio = M2_5Activity.ejercicio07;
        desc = M2_5Activity.desc07;
        gif = M2_5Activity.gif07;
        video = M2_5Activity.video07;
        ejercicioNext = M2_5Activity.ejercicio08;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);




        // Captured by the info listener, so the detail screen gets the values present when the
        // view was built.
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer7 = view.findViewById(R.id.ejer7);

        // Gives ejer7 the ic_tool_8 image and a 100-pixel height.
        ejer7.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ejer7.getLayoutParams();
        params.height = 100;
        ejer7.getLayoutParams().height = params.height;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the details also pauses the countdown; after returning, onStart restarts
                // the GIF but the timer stays stopped until continue.
                gifImageView.stopAnimation();

                isPaused = true;
                // Open the exercise detail screen
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer of
        // seconds.
        duration = Integer.parseInt(M2_5Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Picks up where the pause left off, e.g. 5000 ms left gives a 5000 ms timer.
                long timeRemainingBeforePause = timeRemaining;
                new CountDownTimer(timeRemainingBeforePause, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A raised flag is seen on the following tick; that tick cancels without
                        // updating timeRemaining, so continue gets the pre-pause time.
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Portion of the full duration left: with duration 20, 5000 ms gives
                            // 5000 / 200 = 25.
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

                boolean VOIC_BBK = sharedPref.getBoolean("voz", true);
                if (VOIC_BBK) {
                    String textoURead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoURead);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean VOIC_BBK = sharedPref.getBoolean("voz", true);
                if (VOIC_BBK) {
                    String textoURead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoURead);
                }
                isPaused = true;
            }
        });

        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the current timer cancel itself once P7 replaces this
                // screen; the prompt names this exercise.
                isPaused = true;
                isCanceled = true;
                boolean VOIC_BBK = sharedPref.getBoolean("voz", true);
                if (VOIC_BBK) {
                    String textoURead = getResources().getString(R.string.pausa);
                    String ejercicioText = ejercicio;
                    ttsManager.initQueue(textoURead + ejercicioText);
                }
                P7 pauseFragment = new P7();
                loadFragment(pauseFragment);
            }
        });

        ImageView siguiente = view.findViewById(R.id.right);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the left button but names the next exercise and loads P8.
                isPaused = true;
                isCanceled = true;
                boolean VOIC_BBK = sharedPref.getBoolean("voz", true);
                if (VOIC_BBK) {
                    String textoURead = getResources().getString(R.string.pausa);
                    String ejercicioNextText = ejercicioNext;
                    ttsManager.initQueue(textoURead + ejercicioNextText);
                }

                P8 pauseFragment = new P8();
                loadFragment(pauseFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, reversing the side the bar fills from.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Countdown in milliseconds, e.g. timeSerie "20" gives 20000; label and bar are found
        // above since the first tick updates them.
        long countdownLengthInMillis = duration * 1000;

        new CountDownTimer(countdownLengthInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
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
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; the timer resumes only through continue.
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
        // Setting isPaused on leave makes the timer stop at its next tick and keeps the time left.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Runs only when a timer expires without being cancelled; it zeroes the bar, whistles if
        // "pito" is on, then announces and opens P8 like the right button.
        progressBar.setProgress(0);

        boolean SOUND_PIPE = sharedPref.getBoolean("pito", true);
        if (SOUND_PIPE) {
            SoundPool.playWhistle(getContext());
        }


        boolean VOIC_BBK = sharedPref.getBoolean("voz", true);
        if (VOIC_BBK) {
            String textoURead = getResources().getString(R.string.pausa);
            String ejercicioNextText = ejercicioNext;
            ttsManager.initQueue(textoURead + ejercicioNextText);
        }

        P8 pauseFragment = new P8();
        loadFragment(pauseFragment);

    }

    public void loadFragment(Fragment fragment) {
        // Puts the fragment into the host activity's content_main container; commit is deferred,
        // and getActivity must be non-null, so the fragment must be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
