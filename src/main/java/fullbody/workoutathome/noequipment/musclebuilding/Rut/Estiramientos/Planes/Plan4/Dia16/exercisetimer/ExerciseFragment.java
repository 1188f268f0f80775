/*
 * Shows the first exercise of the day and times it. The exercise's title and GIF come from Dia16,
 * an info panel opens DetailActCls, and a countdown of Dia16.timeSerie seconds ticks every 100 ms.
 * The ticks update the on-screen seconds and the progress bar and record timeRemaining. Pause, the
 * left button and onPause only set isPaused, and the running timer then cancels itself on its next
 * tick; continue starts a new timer from timeRemaining. When the countdown finishes, or the right
 * button skips ahead, the fragment announces the next exercise if voice is on and replaces itself
 * with P2. Announcements go through TTSManager, and the preferences "voz" (voice) and "pito"
 * (whistle) both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.exercisetimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p.P2;

public class ExerciseFragment extends Fragment {

    private TTSManager ttsManager = null;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Kept as a field so that the click handlers and onStart, onStop and onPause can start and
     * stop the same animation.
     */
    private GifImageView gifImageView;
    /**
     * Read by every timer's onTick. A true value makes the next tick cancel that timer, so these
     * flags stop a countdown without any reference to the timer object.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, which is where continue resumes from. It starts
     * at 0 and is set only in onTick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Always the first exercise of Dia16. ejercicioNext is used only to name the following
        // exercise in the spoken announcement before moving to P2.
        ejercicio = Dia16.ejercicio01;
        desc = Dia16.desc01;
        gif = Dia16.gif01;
        video = Dia16.video01;
        ejercicioNext = Dia16.ejercicio02;

        final TextView tit = (TextView) view.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies of the fields, fixed when the view is created, for the info listener to put
        // into the intent.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView imageView = (ImageView) view.findViewById(R.id.ejer1);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height=100;
        imageView.getLayoutParams().height=100;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);

        linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opening the details also marks the timer as paused, so the countdown halts
                    // on its next tick while DetailActCls is in front. The user must press
                    // continue to resume.
                    gifImageView.stopAnimation();
                    isPaused = true;

                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", titulo);
                    intent.putExtra("desc", descripcion);
                    intent.putExtra("gif", gifUrl);
                    intent.putExtra("video", videoUrl);

                    startActivity(intent);

                }
            });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia16.timeSerie must be a whole number of seconds; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;

                    // This local shadows the duration field and holds milliseconds. That is why
                    // the tick code reaches the field as ExerciseFragment.this.duration.
                    long duration = timeRemaining;

                    new CountDownTimer(duration, 100) {
                        public void onTick(long millisUntilFinished) {

                            if (!isPaused && !isCanceled) {

                                textView.setText(String.valueOf(millisUntilFinished / 1000));
                                // Gives the percentage of time left. For example, with duration 30
                                // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                                int progress = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));

                                progressBar.setProgress(progress);

                                timeRemaining = millisUntilFinished;

                            } else {

                                cancel();

                            }

                        }

                        public void onFinish() {

                            onCountdownFinish();
                        }
                    }.start();

                    if (sharedPref.getBoolean("voz", true)) {
                        String text = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(text);
                    }

                }
            });

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    gifImageView.stopAnimation();

                    if (sharedPref.getBoolean("voz", true)) {
                        String text = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(text);
                    }

                    isPaused = true;
                }
            });

        ImageView left = (ImageView) view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    gifImageView.stopAnimation();

                    if (sharedPref.getBoolean("voz", true)) {
                        String text = getResources().getString(R.string.sn_pause);
                        ttsManager.initQueue(text);
                    }

                    isPaused = true;
                }
            });

        ImageView rightfor = (ImageView) view.findViewById(R.id.right);

        rightfor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Setting isCanceled as well as isPaused makes the running timer take the
                    // cancel branch on its next tick, while this handler moves straight on to P2.
                    isPaused = true;
                    isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String text = getResources().getString(R.string.pausa);
                        String ejer = ejercicioNext;
                        ttsManager.initQueue(text + ejer);
                    }

                    loadFragment(new P2());

                }
            });

            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            // The bar is turned by 180 degrees, so as the progress falls it drains from the
            // opposite end.
            progressBar.setRotation(180);
            textView = (TextView) view.findViewById(R.id.timer);

            // Created here, after the listeners are set up but before onCreateView returns. A
            // click can arrive only after that, so every handler finds ttsManager set.
            ttsManager = new TTSManager();
            ttsManager.init(getContext());

            // Seconds are turned into milliseconds for the first timer; for example, 30 becomes
            // 30000.
            long duration = this.duration * 1000;

            new CountDownTimer(duration, 100) {
                public void onTick(long millisUntilFinished) {

                    if (!isPaused && !isCanceled) {

                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        int progress = (int) (millisUntilFinished / (ExerciseFragment.this.duration * 10));

                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;

                    } else {

                        cancel();

                    }

                }

                public void onFinish() {

                    onCountdownFinish();
                }
            }.start();

            return view;
        }

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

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

        // Leaving the screen pauses the countdown through the flag. onStart restarts only the GIF,
        // so the timer stays paused until continue is pressed.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared by the end of the countdown; the skip button does the same work without the whistle
     * and without resetting the bar. The bar is cleared, the whistle plays if "pito" is on, the
     * next exercise is announced if "voz" is on, and then P2 takes over content_main.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(text + ejer);
        }

        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() must still return the host here, so this works only while the fragment is
        // attached. It replaces this fragment in the same content_main container that
        // ActivityFrags.loadFragment uses.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
