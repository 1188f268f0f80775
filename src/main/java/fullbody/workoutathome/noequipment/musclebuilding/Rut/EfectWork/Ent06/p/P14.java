package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M14;

public class P14 extends Fragment {

    /**
     * Default preferences, read each time an event fires. "voz" gates spoken prompts and "pito"
     * gates the closing whistle, and both count as enabled when the key is missing.
     */
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds. It is also the divisor that turns the milliseconds left into a
     * percentage for the bar.
     */
    private int duration;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the previous exercise's name, spoken by the left button. The other four
     * fields describe the exercise that follows this rest.
     */
    String  ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * Pause and the info panel set only isPaused, left and right set both flags, and Continuar
     * clears both. Either flag being true stops the timer that is ticking.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. It is the starting length of the timer
     * that Continuar creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent06Act.ejercicio13;
        ejercicioName = Ent06Act.ejercicio14;
        ejercicioDesc = Ent06Act.desc14;
        ejercicioGif = Ent06Act.gif14;
        ejercicioVideo = Ent06Act.video14;

        TextView ejercicioTitulo = view.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer14 = view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_ejercicios);
        // Tints the step-14 marker dark red. The height change edits the existing params object
        // before the first layout, so the 100 px takes effect when the view is measured.
        ejer14.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Establecer el color
        ViewGroup.LayoutParams layoutParams = ejer14.getLayoutParams();
        layoutParams.height = 100;

        //Detalle de ejercicio
        String titulo = ejercicioName;
        // Effectively final copies, so the anonymous info listener can capture them.
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the detail screen stops the gif and pauses the countdown. On return, onStart
        // restarts the gif, but the timer stays stopped until Continuar is pressed.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The text must parse as a positive whole number. parseInt throws on anything else, and a
        // value of 0 would make the tick's division by duration*10 throw.
        duration = Integer.parseInt(Ent06Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar empties from the opposite end to an unrotated one.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "45" gives 45000 ms.
        long durationInMillis = duration * 1000;

        // Boton pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only raises the flag. The timer notices it at its next tick and cancels, leaving
        // timeRemaining at the previous tick's value.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String menu = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(menu);
                }
            }
        });

        // Boton left
        ImageView left = view.findViewById(R.id.left);
        // Setting both flags lets the current timer cancel itself on its next tick, instead of
        // counting on after the switch to M13. The spoken text is the previous exercise's name.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String audioName = ejercicio0Name;
                    ttsManager.initQueue(audioName);
                }

                M13 fragment = new M13();
                loadFragment(fragment);
            }
        });

        // Boton right
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause, speaking the upcoming exercise's name before M14 replaces
        // this fragment.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String audioName = ejercicioName;
                    ttsManager.initQueue(audioName);
                }

                M14 fragment = new M14();
                loadFragment(fragment);
            }
        });

        // Boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes from timeRemaining with a new timer whose ticks use the same logic. When it ends
        // it only loads M14, with no whistle or spoken name.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String menu = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(menu);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf((millisUntilFinished / 1000)));

                            // Remaining time as a percentage. With duration 45 and 9000 ms left,
                            // 9000 / 450 gives 20.
                            int progreso = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress((progreso));

                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        M14 fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built. The label uses integer
        // division, so 44999 ms displays as 44.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf((millisUntilFinished / 1000)));

                    int progreso = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress((progreso));

                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            // A rest that runs out normally plays the optional whistle, speaks the exercise name
            // if enabled, empties the bar and then swaps in M14.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String audioName = ejercicioName;
                    ttsManager.initQueue(audioName);
                }

                progressBar.setProgress(0);

                M14 fragment = new M14();
                loadFragment(fragment);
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
        gifImageView.stopAnimation();
        // Backgrounding the screen also pauses the countdown through the shared flag, so it
        // resumes only when Continuar is pressed.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity. getActivity() is dereferenced, so
     * this needs the fragment to be attached, and commit schedules the transaction rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
