package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Screen changes go through loadFragment, which takes the fragment manager from getActivity(), so
 * it only works while this fragment is attached.
 */
public class P13 extends Fragment {
    public P13() {
        // Required empty public constructor
    }

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds; it also serves as the divisor that scales remaining milliseconds to
     * a progress value from 0 to 100.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the name spoken when stepping back to M12; the other four fields describe
     * exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Every countdown created here reads these shared flags, so raising either one stops whichever
     * timer is running at its next 100 ms tick.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; the play button uses it as the length of
     * the resumed timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Every value is read from static fields, so Dia05ActTime must have set them before this
        // fragment builds its view.
        ejercicio0Name = Dia05ActTime.ejercicio12;
        ejercicioName = Dia05ActTime.ejercicio13;
        ejercicioDesc = Dia05ActTime.desc13;
        ejercicioGif = Dia05ActTime.gif13;
        ejercicioVideo = Dia05ActTime.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source into the view; playback is then driven by startAnimation and
        // stopAnimation calls in the lifecycle methods and click handlers.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView iv = view.findViewById(R.id.ejer13);
        iv.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the indicator for exercise 13 with a red-tinted icon.
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // The height is in pixels and is set on the view's existing params object.
        params.height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        LinearLayout ll = view.findViewById(R.id.info);
        ll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details screen pauses the rest so it does not expire while the user
                // reads; the timer restarts only through the play button.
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

        titulo = view.findViewById(R.id.textPausa);
        titulo.setText(R.string.preparate);


        // Obtener acceso a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException for anything but a plain integer string; "45"
        // gives duration 45 and milli 45000.
        duration = Integer.parseInt(Dia05ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar flipped, so it drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The multiplication is done in int before the result widens to long.
        long milli = duration * 1000;
        //---------------------------------------------------------------------------------------------- pausar el ejer ----------------------
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the countdown stops itself when its next tick sees
                // it.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });
        //---------------------------------------------------------------------------------------------- Izqui ----------------------
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags makes the running countdown cancel itself on its next tick
                // rather than keep going behind the new screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }

                // Steps back by loading M12 after announcing ejercicio0Name.
                loadFragment(new M12());
            }
        });
        //---------------------------------------------------------------------------------------------- derecha ----------------------
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }

                // Skips the rest and opens M13 at once, announcing exercise 13 but without the
                // whistle.
                loadFragment(new M13());

            }
        });
        //---------------------------------------------------------------------------------------------- play ----------------------
        ImageView playCont = view.findViewById(R.id.continuar);
        playCont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before c.start(), or the new timer's first tick would
                // find them set and cancel itself straight away.
                isPaused = false;
                isCanceled = false;
                // Length is timeRemaining rather than duration; for example, paused at l = 20600
                // with duration 45, it runs about 20.6 s more, first showing 20 and progress
                // 20600/450 = 45.
                CountDownTimer c = new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000L));
                            // Same scaling as the first timer, so the bar continues where it
                            // stopped.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        } else {
                            this.cancel();
                        }
                    }

                    // This finish only moves on to M13: no whistle, no spoken name and no progress
                    // reset.
                    @Override
                    public void onFinish() {
                        // Llamar al método loadFragment y pasarle la nueva instancia del Fragment
                        loadFragment(new M13());
                    }
                };
                c.start();
            }
        });


        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(milli, 100) {
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    // duration*10 is one hundredth of the total milliseconds, giving 0 to 100;
                    // with duration 45 and l = 22500, progress is 22500/450 = 50 and the text
                    // shows 22.
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l; // Save the time remaining
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // Whistle and spoken name signal the start of the exercise; each is on when its
                // preference has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());

                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                // Empties the bar, since the last tick can leave it above zero before the screen
                // is swapped.
                progressBar.setProgress(0);
                // Llamar al método loadFragment y pasarle la nueva instancia del Fragment
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; after a return from the background isPaused is still set from
        // onPause, so the countdown waits for the play button.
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
        // Leaving the foreground pauses the rest so the timer cannot finish and swap fragments
        // while the screen is not shown.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Cargar el fragmento en el contenedor de vista
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out whatever fragment currently occupies content_main; commit schedules
        // the transaction to run on the main thread rather than immediately.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
