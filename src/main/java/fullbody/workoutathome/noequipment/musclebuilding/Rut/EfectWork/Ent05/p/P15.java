/*
 * Shows a timed rest screen before exercise 15 of the Ent05 routine, with the exercise title, its
 * animated GIF and a progress bar that drains. onCreateView reads the exercise data from static
 * fields of Ent05Act, wires the info, pause, previous, next and continue buttons, and starts a
 * countdown of Ent05Act.timePause seconds. The click handlers and the timers share isPaused,
 * isCanceled and timeRemaining: a handler sets a flag, the running timer cancels itself on its
 * next tick, and continue starts a new timer from the last recorded remaining time. When a
 * countdown finishes, loadFragment swaps in M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w.M15;

public class P15 extends Fragment {

    /**
     * Rest length in seconds, parsed from Ent05Act.timePause; it is also the base that turns
     * remaining milliseconds into a progress percentage.
     */
    private int duration;
    private TextView countdownTextView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    private GifImageView gifImageView;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    /**
     * Set by the pause, info and navigation handlers and by onPause; each timer checks both flags
     * on every tick and cancels itself when either is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick of whichever timer ran; only ticks write it, and continue
     * resumes from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the preceding exercise, spoken when the left button goes back.
        ejercicio0Name = Ent05Act.ejercicio14;

        ejercicioName = Ent05Act.ejercicio15;
        ejercicioDesc = Ent05Act.desc15;
        ejercicioGif = Ent05Act.gif15;
        ejercicioVideo = Ent05Act.video15;

        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer15);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Layout param heights are raw pixels, so this icon is set to 100 pixels high regardless
        // of screen density.
        layoutParams.height = 100 ;
        imageView.getLayoutParams().height = layoutParams.height;

        // Locals captured by the anonymous listener, holding the values the fields had when the
        // view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                // Stopping the GIF and raising isPaused makes the running countdown cancel on its
                // next tick while the detail screen is open.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise under the extra keys "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);


            }
        });

        TextView labelTextView = view.findViewById(R.id.textPausa);
        labelTextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a decimal integer, so
        // the view would not be built.
        duration = Integer.parseInt(Ent05Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation draws the bar from the opposite end, so falling progress empties
        // it from that side.
        progressBar.setRotation(180);

        countdownTextView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of "10" gives 10 * 1000 = 10000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only flips the flag; the timer stops itself at its next 100 ms tick,
                // leaving timeRemaining at the value from its last tick.
                gifImageView.stopAnimation();
                isPaused = true;

                // Spoken cues run only while the "voz" preference is true, which is also the
                // default when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes the running timer cancel on its next tick before this
                // screen is replaced by M14.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M14());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }

                // Skips the rest of the countdown and loads M15 at once.
                loadFragment(new M15());


            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View view) {


                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts; otherwise its first tick
                // would cancel it straight away.
                isPaused = false;
                isCanceled = false;

                // Resumes from the value written by the last tick, not from the full duration.
                long remainingMillis = P15.this.timeRemaining;

                new CountDownTimer(remainingMillis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 4999 ms left shows as 4.
                            countdownTextView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest: millis / (duration
                            // * 10) equals millis * 100 / (duration * 1000); with duration 10 and
                            // 5000 ms left, 5000 / 100 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    public void onFinish() {

                        // A resumed countdown loads M15 directly, without the whistle, the spoken
                        // name or the reset of the bar that the first timer does.
                        loadFragment(new M15());


                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created, running from the full
        // duration with a tick every 100 ms.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    countdownTextView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            public void onFinish() {
                // The whistle plays only while the "pito" preference is true, which is also its
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }
                // Sets the bar to zero, since the last tick can leave it above zero.
                progressBar.setProgress(0);



                loadFragment(new M15());

            }
        }.start();



        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown is not restarted here, so after onPause it stays
        // stopped until continue is pressed.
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
        // The flag makes the running timer cancel itself on its next tick while the fragment is
        // not in the foreground.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment fills content_main in the host activity and commits the change;
     * it goes through getActivity(), so it must run while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
